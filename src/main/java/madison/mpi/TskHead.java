/*
 * Typed accessors for a task header row. Each picks a field definition by fixed index from the
 * segment definition and calls the matching typed get or set of Row, so any exception becomes
 * false, 0 or null.
 */
package madison.mpi;

/**
 * taskKind: M record task, C custom task, E entity task.
 */
public class TskHead extends Row
{
    /**
     * Indexes 4 to 11 into the field table; if the segment definition has fewer than twelve
     * fields, the accessors for the missing positions fall back to their defaults.
     */
    private static final int FLDIDX_TASKRECNO = 4;
    private static final int FLDIDX_TASKKIND = 5;
    private static final int FLDIDX_TASKTYPE = 6;
    private static final int FLDIDX_TASKSTAT = 7;
    private static final int FLDIDX_ENTTYPENO = 8;
    private static final int FLDIDX_ENTRECNO = 9;
    private static final int FLDIDX_USERNAME = 10;
    private static final int FLDIDX_TASKDESC = 11;

    public TskHead()
    {
        super("TskHead");
    }

    /**
     * Row's setLong always returns true, so false here comes only from an exception, such as a
     * null segment definition or a missing field index.
     */
    public boolean setTaskRecno(long newVal)
    {
        try
        {
        return setLong(m_segDef.m_fldDefTab[FLDIDX_TASKRECNO], newVal);
        } catch( Exception ex ){ return false; }
    }

    /**
     * An unset field holds null and the Number cast then throws, so an unset record number reads
     * as 0.
     */
    public long getTaskRecno()
    {
        try
        {
        return getLong(m_segDef.m_fldDefTab[FLDIDX_TASKRECNO]);
        } catch( Exception ex ){ return 0; }
    }

    /**
     * Any string is stored as given, null included; the value is not checked against the three
     * task kinds.
     */
    public boolean setTaskKind(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_TASKKIND], newVal);
        } catch( Exception ex ){ return false; }
    }

    /**
     * Row's getString does not throw on an unset field, so null here means unset as well as
     * failed.
     */
    public String getTaskKind()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_TASKKIND]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setTaskType(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_TASKTYPE], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getTaskType()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_TASKTYPE]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setTaskStat(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_TASKSTAT], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getTaskStat()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_TASKSTAT]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setEntTypeno(int newVal)
    {
        try
        {
        return setInt(m_segDef.m_fldDefTab[FLDIDX_ENTTYPENO], newVal);
        } catch( Exception ex ){ return false; }
    }

    /**
     * The cast is to Number, so a value stored as a Long is narrowed to int, e.g. 5L reads as 5; a
     * String put through set(name, value) throws ClassCastException and reads as 0.
     */
    public int getEntTypeno()
    {
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_ENTTYPENO]);
        } catch( Exception ex ){ return 0; }
    }

    public boolean setEntRecno(long newVal)
    {
        try
        {
        return setLong(m_segDef.m_fldDefTab[FLDIDX_ENTRECNO], newVal);
        } catch( Exception ex ){ return false; }
    }

    public long getEntRecno()
    {
        try
        {
        return getLong(m_segDef.m_fldDefTab[FLDIDX_ENTRECNO]);
        } catch( Exception ex ){ return 0; }
    }

    public boolean setUserName(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_USERNAME], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getUserName()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_USERNAME]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setTaskDesc(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_TASKDESC], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getTaskDesc()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_TASKDESC]);
        } catch( Exception ex ){ return null; }
    }
}
