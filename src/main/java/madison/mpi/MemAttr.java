/*
 * A row holding one attribute value of a member: the member's record number, an attribute code and
 * the value text. Each accessor reads or writes a fixed slot in the segment's field table and
 * turns any exception into false, 0 or null.
 */
package madison.mpi;

public class MemAttr extends Row
{
    /**
     * Slot 4 is the first field after the four header fields Meta puts at 0 to 3; memRecno is also
     * the first own field of MemHead.
     */
    private static final int FLDIDX_MEMRECNO = 4;
    private static final int FLDIDX_ATTRCODE = 5;
    private static final int FLDIDX_ATTRVAL = 6;

    public MemAttr()
    {
        super("MemAttr");
    }

    public boolean setMemRecno(long newVal)
    {
        try
        {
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

    public boolean setAttrCode(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_ATTRCODE], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getAttrCode()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_ATTRCODE]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setAttrVal(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_ATTRVAL], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getAttrVal()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_ATTRVAL]);
        } catch( Exception ex ){ return null; }
    }
}
