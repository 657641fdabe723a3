/*
 * Raw Vector with the standard constructors passed through; getElementCount returns the same count
 * as size().
 */
package madison.util;

import java.util.Vector;

public class MadVector extends Vector
{
    public MadVector()
    {
    }

    public MadVector(int initialCapacity)
    {
        super(initialCapacity);
    }

    public MadVector(int initialCapacity, int capacityIncrement)
    {
        super(initialCapacity, capacityIncrement);
    }

    public int getElementCount()
    {
        return size();
    }
}
