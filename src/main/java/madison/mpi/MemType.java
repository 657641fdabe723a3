/*
 * A dictionary row for a member type, holding its number and name. Each accessor uses a fixed
 * index into the segment's field table and turns any exception into false, 0 or null.
 */
package madison.mpi;

public class MemType extends DicRow
{
    /**
     * Slot 4 follows the four header fields Meta adds, so memTypeno must be the first field on the
     * MemType line of segments.txt.
     */
    private static final int FLDIDX_MEMTYPENO = 4;
    private static final int FLDIDX_MEMTYPE = 5;

    public MemType()
    {
        super("MemType");
    }

    public boolean setMemTypeno(int newVal)
    {
        try
        {
        return setInt(m_segDef.m_fldDefTab[FLDIDX_MEMTYPENO], newVal);
        } catch( Exception ex ){ return false; }
    }

    public int getMemTypeno()
    {
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_MEMTYPENO]);
        } catch( Exception ex ){ return 0; }
    }

    public boolean setMemType(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_MEMTYPE], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getMemType()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_MEMTYPE]);
        } catch( Exception ex ){ return null; }
    }
}
