package madison.mpi;

/**
 * Base of the dictionary rows.
 */
public abstract class DicRow extends Row
{
    protected DicRow(String segCode)
    {
        super(segCode);
    }
}
