/*
 * A dictionary row for an entity type, holding its entity type number, member type number and
 * name. Each accessor reads or writes the field at a fixed index in the segment's field table and
 * turns any exception into false, 0 or null.
 */
package madison.mpi;

public class EntType extends DicRow
{
    /**
     * Meta puts the four header fields at 0 to 3, so 4 is the first field listed on the EntType
     * line of segments.txt, and these indexes follow that line's order.
     */
    private static final int FLDIDX_ENTTYPENO = 4;
    private static final int FLDIDX_MEMTYPENO = 5;
    private static final int FLDIDX_ENTTYPE = 6;

    public EntType()
    {
        super("EntType");
    }

    public boolean setEntTypeno(int newVal)
    {
        try
        {
        return setInt(m_segDef.m_fldDefTab[FLDIDX_ENTTYPENO], newVal);
        } catch( Exception ex ){ return false; }
    }

    public int getEntTypeno()
    {
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_ENTTYPENO]);
        } catch( Exception ex ){ return 0; }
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

    public boolean setEntType(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_ENTTYPE], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getEntType()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_ENTTYPE]);
        } catch( Exception ex ){ return null; }
    }
}
