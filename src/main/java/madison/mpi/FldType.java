/*
 * A closed set of field types, each pairing an enum number and name with the Java class a setter
 * takes. Meta resolves type names from segments.txt to these constants by field name, so a name
 * there must match a constant exactly, such as INT.
 */
package madison.mpi;

import java.util.Date;

public final class FldType extends Enum
{
    // The setter parameter type of a field of this type.
    final Class m_class;

    private FldType(int intVal, String strVal, Class cls)
    {
        super(intVal, strVal);
        m_class = cls;
    }

    public static final FldType STRING = new FldType(0, "STRING", String.class);
    public static final FldType INT = new FldType(1, "INT", int.class);
    public static final FldType LONG = new FldType(2, "LONG", long.class);
    public static final FldType SHORT = new FldType(3, "SHORT", short.class);
    public static final FldType DATE = new FldType(4, "DATE", Date.class);
}
