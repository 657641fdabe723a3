/*
 * A member header row: record number, source code, identifier text, status and an entity record
 * number. Mappers give one per record, either as a lookup key or as the head written beside that
 * record's attribute rows, and task mappers receive members keyed by it. Every accessor goes
 * through a fixed index into the segment's field table and returns false, 0 or null if that access
 * throws.
 */
package madison.mpi;

public class MemHead extends Row
{
    /**
     * Indexes 4 to 8 follow the own fields of the MemHead line in segments.txt, after the four
     * header fields; reordering that line would misalign these constants.
     */
    private static final int FLDIDX_MEMRECNO = 4;
    private static final int FLDIDX_SRCCODE = 5;
    private static final int FLDIDX_MEMIDNUM = 6;
    private static final int FLDIDX_MEMSTAT = 7;
    private static final int FLDIDX_ENTRECNO = 8;

    public MemHead()
    {
        super("MemHead");
    }

    public boolean setMemRecno(long newVal)
    {
        try
        {
        // Returns the setter's result, or false when the lookup or write throws, for example when
        // the table has fewer than five entries.
        return setLong(m_segDef.m_fldDefTab[FLDIDX_MEMRECNO], newVal);
        } catch( Exception ex ){ return false; }
    }

    public long getMemRecno()
    {
        try
        {
        return getLong(m_segDef.m_fldDefTab[FLDIDX_MEMRECNO]);
        } catch( Exception ex ){ return 0; }
    }

    public boolean setSrcCode(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_SRCCODE], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getSrcCode()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_SRCCODE]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setMemIdnum(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_MEMIDNUM], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getMemIdnum()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_MEMIDNUM]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setMemStat(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_MEMSTAT], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getMemStat()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_MEMSTAT]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setEntRecno(long newVal)
    {
        try
        {
        return setLong(m_segDef.m_fldDefTab[FLDIDX_ENTRECNO], newVal);
        } catch( Exception ex ){ return false; }
    }

    /**
     * A read that throws gives 0, the same value as a stored entity record number of zero.
     */
    public long getEntRecno()
    {
        try
        {
        return getLong(m_segDef.m_fldDefTab[FLDIDX_ENTRECNO]);
        } catch( Exception ex ){ return 0; }
    }
}
