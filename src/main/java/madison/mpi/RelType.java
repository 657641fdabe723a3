/*
 * Typed accessors for a relationship-type row. Each method looks up a fixed field index in the
 * segment definition and passes it to an inherited typed getter or setter, turning any exception
 * into false, 0 or null.
 */
package madison.mpi;

public class RelType extends DicRow
{
    /**
     * These index the segment's field table, which must hold at least eight entries for every
     * accessor to reach its field.
     */
    private static final int FLDIDX_RELTYPENO = 4;
    private static final int FLDIDX_RELTYPE = 5;
    private static final int FLDIDX_ENTTYPENOLEFT = 6;
    private static final int FLDIDX_ENTTYPENORIGHT = 7;

    public RelType()
    {
        super("RelType");
    }

    /**
     * The inherited setter's result passes straight through, so false means either that setter's
     * own false or a caught exception.
     */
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

    public boolean setRelType(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_RELTYPE], newVal);
        } catch( Exception ex ){ return false; }
    }

    /**
     * A null result may be the stored value or a failed lookup; this method does not tell them
     * apart.
     */
    public String getRelType()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_RELTYPE]);
        } catch( Exception ex ){ return null; }
    }

    public boolean setEntTypenoLeft(int newVal)
    {
        try
        {
        return setInt(m_segDef.m_fldDefTab[FLDIDX_ENTTYPENOLEFT], newVal);
        } catch( Exception ex ){ return false; }
    }

    public int getEntTypenoLeft()
    {
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_ENTTYPENOLEFT]);
        } catch( Exception ex ){ return 0; }
    }

    public boolean setEntTypenoRight(int newVal)
    {
        try
        {
        return setInt(m_segDef.m_fldDefTab[FLDIDX_ENTTYPENORIGHT], newVal);
        } catch( Exception ex ){ return false; }
    }

    public int getEntTypenoRight()
    {
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_ENTTYPENORIGHT]);
        } catch( Exception ex ){ return 0; }
    }
}
