/*
 * Describes one field of a segment: its position, name, type and two flags. Meta builds a table of
 * these per segment, and row accessors pick entries from it by index. getPropertyName and
 * getClassArrayType give a property name and a one-element parameter type array, the shape
 * Bean.setValue takes.
 */
package madison.mpi;

public class FldDef
{
    private final int m_fldNo;
    private final String m_fldName;
    private final FldType m_fldType;
    private final boolean m_dynamic;
    private final boolean m_NONDB;

    FldDef(int fldNo, String fldName, FldType fldType, boolean dynamic, boolean NONDB)
    {
        m_fldNo = fldNo;
        m_fldName = fldName;
        m_fldType = fldType;
        // Meta sets dynamic for all four header fields and NONDB only for rowInd; own fields get
        // neither.
        m_dynamic = dynamic;
        m_NONDB = NONDB;
    }

    public int getFldNo()
    {
        return m_fldNo;
    }

    public String getFldName()
    {
        return m_fldName;
    }

    public FldType getFldType()
    {
        return m_fldType;
    }

    // The bean property: the name with its first letter upper-cased (srcCode gives SrcCode).
    public String getPropertyName()
    {
        return Character.toUpperCase(m_fldName.charAt(0)) + m_fldName.substring(1);
    }

    /**
     * For INT, LONG and SHORT the array holds a primitive class, so a reflective setter found with
     * it cannot take a null value.
     */
    public Class[] getClassArrayType()
    {
        return new Class[] { m_fldType.m_class };
    }

    public boolean isDynamic()
    {
        return m_dynamic;
    }

    public boolean isNONDB()
    {
        return m_NONDB;
    }
}
