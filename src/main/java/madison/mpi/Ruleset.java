/*
 * Typed access to the "Ruleset" segment row: its record number and operator live at field-table
 * indices 4 and 5 and are read and written through the inherited typed accessors, with any
 * exception turned into false, 0 or null.
 */
package madison.mpi;

public class Ruleset extends DicRow
{
    private static final int FLDIDX_RULESETRECNO = 4;
    private static final int FLDIDX_RULESETOPERATOR = 5;
    
    public Ruleset()
    {
        super("Ruleset");
        // The constructor fills the record number from generateNextRecno, as Rule does.
        setRulesetRecno(generateNextRecno());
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
    
    public boolean setRulesetOperator(String newVal)
    {
        try
        {
        return setString(m_segDef.m_fldDefTab[FLDIDX_RULESETOPERATOR], newVal);
        } catch( Exception ex ){ return false; }
    }

    public String getRulesetOperator()
    {
        try
        {
        return getString(m_segDef.m_fldDefTab[FLDIDX_RULESETOPERATOR]);
        } catch( Exception ex ){ return null; }
    }
}
