/*
 * Typed access to the "RulesetArg" segment row, holding a ruleset record number, an argument name
 * and an argument value at field-table indices 4, 5 and 6; each accessor delegates to the
 * inherited typed setters and getters and converts any exception into false, 0 or null.
 */
package madison.mpi;

public class RulesetArg extends DicRow
{
    private static final int FLDIDX_RULESETRECNO = 4;
    private static final int FLDIDX_ARGNAME = 5;
    private static final int FLDIDX_ARGVALUE = 6;
    
    public RulesetArg()
    {
        // No record number is generated here, unlike Ruleset, so setRulesetRecno must be called to
        // fill field 4.
        super("RulesetArg");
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
    
    public boolean setArgName(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_ARGNAME], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getArgName()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_ARGNAME]);
        } catch( Exception ex ){ return null; }
    }
    
    public boolean setArgValue(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_ARGVALUE], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getArgValue()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_ARGVALUE]);
        } catch( Exception ex ){ return null; }
    }
}
