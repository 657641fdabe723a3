package madison.mpi;

public class TskMem extends Row
{
    private static final int FLDIDX_TASKRECNO = 4;
    private static final int FLDIDX_MEMRECNO = 5;

    public TskMem()
    {
        super("TskMem");
    }

    public boolean setTaskRecno(long newVal)
    {
        try { return setLong(m_segDef.m_fldDefTab[FLDIDX_TASKRECNO], newVal); } catch( Exception ex ){ return false; }
    }

    public long getTaskRecno()
    {
        try { return getLong(m_segDef.m_fldDefTab[FLDIDX_TASKRECNO]); } catch( Exception ex ){ return 0; }
    }

    public boolean setMemRecno(long newVal)
    {
        try { return setLong(m_segDef.m_fldDefTab[FLDIDX_MEMRECNO], newVal); } catch( Exception ex ){ return false; }
    }

    public long getMemRecno()
    {
        try { return getLong(m_segDef.m_fldDefTab[FLDIDX_MEMRECNO]); } catch( Exception ex ){ return 0; }
    }
}
