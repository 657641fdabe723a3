package madison.mpi;

import java.util.HashMap;
import java.util.Map;

/**
 * A row indicator represents the transaction association of a row.
 * It can be I(gnore), A(dd), U(pdate), D(elete) or R(eactivate).
 */

public final class RowInd extends Enum
{
    // Used by fromString and fromInt.
    private static RowInd[]     m_thisTab   = new RowInd[6];
    /**
     * The constructor fills this table and map, so both must stay declared above the instance
     * constants. Static initializers run in textual order, and the constructor would otherwise
     * meet null fields.
     */
    private static Map          m_stringMap = new HashMap(6);
    
    /** Basic constructor */
    private RowInd(int intVal, String strVal)
    {
        super(intVal, strVal);
        // intVal is used directly as an index, so every instance's value must be below the table
        // length of 6.
        m_thisTab[m_intVal] = this;
        if(strVal != null) {
            // Keys are lowercased here and in fromString, which makes the lookup case-insensitive.
            m_stringMap.put(strVal.toLowerCase(), this);
        }
    }

    /**
     * Returns an array of all row indicators, indexed by their internal
     * integer value.
     * @return An array of all row indicators.
     */
    public static final RowInd[] getRowInds()
    {
        // A copy is returned so callers cannot change the shared table. Slot 4 holds no instance
        // and is null.
        return m_thisTab.clone();
    }
    
    /**
     * Returns the RowInd represented by the given character code.
     * The case does not matter.
     * @return The RowInd corresponding to the given code,
     *     or null, if the code is not recognized to represent a RowInd.
     */
    public static final RowInd fromString(String strVal)
    {
        RowInd val = null;
        if(strVal != null)
        {
            String key = strVal.toLowerCase();
            if(m_stringMap.containsKey(key)) {
                val = (RowInd) m_stringMap.get(key);
            }
        }
        return val;
    }
    
    /**
     * Returns the RowInd represented by the given integer value (used
     * internally). It is the results of toInt that
     * should be taken as the argument. This call can easily zap you,
     * if you use any other argument!
     * @return The RowInd corresponding to the given integer.
     */    
    public static final RowInd fromInt(int i)
    {
        // There is no range check. An index outside 0 to 5 throws ArrayIndexOutOfBoundsException,
        // and 4 returns null.
        return m_thisTab[i];
    }
    
    /**
     * Returns the integer value used to represent this RowInd internally.
     * @return The integer value of this RowInd.
     */
    public int toInt()
    {
        return super.toInt();
    }
    
    // RowInd instances.
    
    public static final RowInd IGNORE   = new RowInd(0, "I");
    public static final RowInd INSERT   = new RowInd(1, "A");
    public static final RowInd UPDATE   = new RowInd(2, "U");
    public static final RowInd DELETE   = new RowInd(3, "D");
    /**
     * This instance takes integer value 5, not 4.
     */
    public static final RowInd REACTIVATE   = new RowInd(5, "R");
}
