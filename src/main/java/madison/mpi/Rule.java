/*
 * Typed access to the "Rule" segment row: each getter and setter reads or writes one entry of the
 * segment's field table by a fixed index, through the inherited setInt, getInt, setString and
 * getString. Every accessor swallows any exception, returning false, 0 or null instead of
 * throwing.
 */
package madison.mpi;

public class Rule extends DicRow
{
    /**
     * Positions in m_segDef.m_fldDefTab; they must match the field order of the "Rule" segment
     * definition, and indices 0 to 3 are not touched by these accessors.
     */
    private static final int FLDIDX_RULERECNO = 4;
    private static final int FLDIDX_RULESETRECNO = 5;
    private static final int FLDIDX_RULETYPE = 6;
    private static final int FLDIDX_FUNCTIONTYPE = 7;
    private static final int FLDIDX_INVERT = 8;
    
    public Rule()
    {
        super("Rule");
        // A new Rule gets its record number from generateNextRecno at construction, so callers
        // need not set it.
        setRuleRecno(generateNextRecno());
    }
    
    public boolean setRuleRecno(int newVal)
    {
        try
        {
        return setInt(m_segDef.m_fldDefTab[FLDIDX_RULERECNO], newVal);
        } catch( Exception ex ){ return false; }
    }

    public int getRuleRecno()
    {
        // On any failure this returns 0, which cannot be told apart from a stored value of 0.
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_RULERECNO]);
        } catch( Exception ex ){ return 0; }
    }
    
    public boolean setRulesetRecno(int newVal)
    {
        try
        {
        return setInt(m_segDef.m_fldDefTab[FLDIDX_RULESETRECNO], newVal);
        } catch( Exception ex ){ return false; }
    }

    public int getRulesetRecno()
    {
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_RULESETRECNO]);
        } catch( Exception ex ){ return 0; }
    }
    
    public boolean setRuleType(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_RULETYPE], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getRuleType()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_RULETYPE]);
        } catch( Exception ex ){ return null; }
    }
    
    public boolean setFunctionType(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_FUNCTIONTYPE], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getFunctionType()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_FUNCTIONTYPE]);
        } catch( Exception ex ){ return null; }
    }
    
    public boolean setInvert(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_INVERT], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getInvert()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_INVERT]);
        } catch( Exception ex ){ return null; }
    }
}
