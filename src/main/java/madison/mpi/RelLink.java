/*
 * Typed accessors for a relationship-link row. Each getter and setter picks its field definition
 * from the segment definition by a fixed index, hands it to Row's typed get or set, and catches
 * any exception.
 */
package madison.mpi;

public class RelLink extends Row
{
    /**
     * These are positions in the segment definition's field table; with fewer than eight fields,
     * index 7 throws and the accessors fall back to false or 0.
     */
    private static final int FLDIDX_RELLINKNO = 4;
    private static final int FLDIDX_RELTYPENO = 5;
    private static final int FLDIDX_ENTRECNOLEFT = 6;
    private static final int FLDIDX_ENTRECNORIGHT = 7;

    public RelLink()
    {
        super("RelLink");
    }

    public boolean setRelLinkno(long newVal)
    {
        try
        {
        return setLong(m_segDef.m_fldDefTab[FLDIDX_RELLINKNO], newVal);
        } catch( Exception ex ){ return false; }
    }

    /**
     * An unset field holds null, so Row's getLong throws on the Number cast and this returns 0,
     * the same as a stored 0; callers cannot tell the two apart.
     */
    public long getRelLinkno()
    {
        try
        {
        return getLong(m_segDef.m_fldDefTab[FLDIDX_RELLINKNO]);
        } catch( Exception ex ){ return 0; }
    }

    public boolean setRelTypeno(int newVal)
    {
        try
        {
        return setInt(m_segDef.m_fldDefTab[FLDIDX_RELTYPENO], newVal);
        } catch( Exception ex ){ return false; }
    }

    public int getRelTypeno()
    {
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_RELTYPENO]);
        } catch( Exception ex ){ return 0; }
    }

    public boolean setEntRecnoLeft(long newVal)
    {
        try
        {
        return setLong(m_segDef.m_fldDefTab[FLDIDX_ENTRECNOLEFT], newVal);
        } catch( Exception ex ){ return false; }
    }

    public long getEntRecnoLeft()
    {
        try
        {
        return getLong(m_segDef.m_fldDefTab[FLDIDX_ENTRECNOLEFT]);
        } catch( Exception ex ){ return 0; }
    }

    public boolean setEntRecnoRight(long newVal)
    {
        try
        {
        return setLong(m_segDef.m_fldDefTab[FLDIDX_ENTRECNORIGHT], newVal);
        } catch( Exception ex ){ return false; }
    }

    public long getEntRecnoRight()
    {
        try
        {
        return getLong(m_segDef.m_fldDefTab[FLDIDX_ENTRECNORIGHT]);
        } catch( Exception ex ){ return 0; }
    }
}
