/*
 * Typed access to the "RuleArg" segment row, a rule record number plus an argument name and value,
 * each stored at a fixed field-table index through the inherited typed setters and getters;
 * failures are caught and reported as false, 0 or null.
 */
package madison.mpi;

public class RuleArg extends DicRow
{
    private static final int FLDIDX_RULERECNO = 4;
    private static final int FLDIDX_ARGNAME = 5;
    private static final int FLDIDX_ARGVALUE = 6;
    
    public RuleArg()
    {
        // Unlike Rule, no record number is assigned here, so the caller must set it with
        // setRuleRecno.
        super("RuleArg");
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
        try
        {
        return getInt(m_segDef.m_fldDefTab[FLDIDX_RULERECNO]);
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
        // A null result may come from a caught exception.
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
