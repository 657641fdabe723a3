package madison.mpi;

/**
 * A row of a segment: one value per field, indexed by field number. Numeric getters throw on an
 * unset field; the rows' accessors turn that into 0.
 */
public abstract class Row extends RowBean implements DynamicFieldBean
{
    // No initialiser: RowBean's constructor calls init, which sets it, before this class's
    // initialisers would run.
    private Object[] m_values;

    protected Row(String segCode)
    {
        super(segCode);
    }

    protected void init(SegDef segDef, boolean fDefaults)
    {
        super.init(segDef, fDefaults);
        m_values = new Object[segDef.getFldDefCnt()];
    }

    public Object get(String fldName)
    {
        return m_values[m_segDef.getFldDefByName(fldName).getFldNo()];
    }

    public void set(String fldName, Object value)
    {
        m_values[m_segDef.getFldDefByName(fldName).getFldNo()] = value;
    }

    public boolean setInt(FldDef fldDef, int value)
    {
        m_values[fldDef.getFldNo()] = value;
        return true;
    }

    public int getInt(FldDef fldDef)
    {
        return ((Number) m_values[fldDef.getFldNo()]).intValue();
    }

    public boolean setLong(FldDef fldDef, long value)
    {
        m_values[fldDef.getFldNo()] = value;
        return true;
    }

    public long getLong(FldDef fldDef)
    {
        return ((Number) m_values[fldDef.getFldNo()]).longValue();
    }

    public boolean setShort(FldDef fldDef, short value)
    {
        m_values[fldDef.getFldNo()] = value;
        return true;
    }

    public short getShort(FldDef fldDef)
    {
        return ((Number) m_values[fldDef.getFldNo()]).shortValue();
    }

    public boolean setString(FldDef fldDef, String value)
    {
        m_values[fldDef.getFldNo()] = value;
        return true;
    }

    public String getString(FldDef fldDef)
    {
        return (String) m_values[fldDef.getFldNo()];
    }
}
