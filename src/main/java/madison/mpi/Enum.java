package madison.mpi;

/**
 * A fixed set of named constants, each with an int and a String value.
 */
public abstract class Enum
{
    protected int m_intVal;
    protected String m_strVal;

    protected Enum(int intVal, String strVal)
    {
        m_intVal = intVal;
        m_strVal = strVal;
    }

    public int toInt()
    {
        return m_intVal;
    }

    public String toString()
    {
        return m_strVal;
    }
}
