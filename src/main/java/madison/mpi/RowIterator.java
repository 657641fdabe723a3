/*
 * Steps through rows one by one; also gives a count and resets.
 */
package madison.mpi;

public interface RowIterator
{
    boolean hasMoreRows();

    Row nextRow();

    int rowCount();

    void reset();
}
