package madison.mpi;

import java.util.Collections;
import java.util.Comparator;
import java.util.NoSuchElementException;

import madison.util.CompareKey;
import madison.util.MadVector;
import madison.util.Testable;

/**
 * Filtering and sorting happen once, in the constructor, on a private copy. Later changes to the
 * source list do not affect iteration.
 */
public final class RowListIterator
    implements RowIterator
{
    MadVector m_vector;
    Testable m_rowTest;
    CompareKey m_compKey;
    int m_count;
    /**
     * This is the default whenever no algorithm is passed.
     */
    String m_algorithm = RowList.SORT_QUICK;
    
    RowListIterator(MadVector v)
    {
        m_rowTest = null;
        m_compKey = null;
        init(v);
    }

    RowListIterator(MadVector v, Testable rowTest)
    {
        m_rowTest = rowTest;
        m_compKey = null;
        init(v);
    }

    RowListIterator(MadVector v, Testable rowTest, CompareKey compKey)
    {
        m_rowTest = rowTest;
        m_compKey = compKey;
        init(v);
    }
    
    RowListIterator(MadVector v, Testable rowTest, CompareKey compKey, String sAlgorithm)
    {
        m_rowTest = rowTest;
        m_compKey = compKey;
        m_algorithm = sAlgorithm;
        init(v);
    }
    
    public boolean hasMoreRows()
    {
        return m_count < m_vector.getElementCount();
    }

    public Row nextRow()
    {
        // Range check before reading the next row.
        synchronized(m_vector)
        {
            // m_count only advances when a row is actually returned.
            if (m_count < m_vector.getElementCount())
                return (Row)m_vector.elementAt(m_count++);
            else
                throw new NoSuchElementException("RowListIterator");
        }
    }
    
    public int rowCount()
    {
        synchronized(m_vector)
        {
            // This is the total number of rows in the snapshot, not the number left to read.
            return m_vector.getElementCount();
        }
    }
    
    public void reset()
    {
        // Iteration restarts over the same filtered, sorted snapshot; the source list is not read
        // again.
        m_count = 0;
    }

    private void init(MadVector v)
    {
        m_count = 0;
        // The source is locked while it is copied, so code that locks the same vector cannot
        // change it in mid-copy.
        synchronized(v)
        {
            if (m_rowTest == null)
            {
                m_vector = (MadVector)v.clone();
            }
            else
            {
                // The source size is an upper bound for the filtered count, so the copy never has
                // to grow.
                m_vector = new MadVector(v.getElementCount());

                for (int index = 0; index < v.getElementCount(); index ++)
                {
                    Row currRow = (Row)v.elementAt(index);
                    if (m_rowTest.satisfiedBy(currRow))
                    {
                        m_vector.addElement(currRow);
                    }
                }
            }
        }

        if (m_compKey == null)
            return;

        // Matching ignores case; any unrecognized name falls back to quick sort.
        synchronized(m_vector)
        {
            // Sort using one of the available indexing routines (by default quick sort).
            if ( m_algorithm.equalsIgnoreCase(RowList.SORT_QUICK) )
                {quickSort(0, m_vector.getElementCount() - 1);}
            else if ( m_algorithm.equalsIgnoreCase(RowList.SORT_SELECTION) )
                selectionSort();
            else if ( m_algorithm.equalsIgnoreCase(RowList.SORT_MERGE) )
                mergeSort();
            else
                {quickSort(0, m_vector.getElementCount() - 1);}

        }

    }// end:init(MadVector)
    
    /**
     * Recursively sort using quick sort algorithm
     * @param left The left side of the quantity of elements to sort.
     * @param right The right side of the quanity of elements to sort.
     */
    private void quickSort(int left, int right)
    {
        try
        {
            if (right > left)
            {
                // The middle element, moved to the end of the range, is the pivot.
                swap((left + right) / 2, right);
                Object o1 = m_vector.elementAt(right);
                int i = left, j = right;
                for (;;)
                {
                    // Only a compare result of exactly -1 counts as "less than"; other negative
                    // values stop the scan.
                    while (m_compKey.compare(m_vector.elementAt(i), o1) == -1)
                        i = i + 1;
                    while (j > 0)
                    {
                        j = j - 1;
                        // A result below 1 means less than or equal to the pivot.
                        if (m_compKey.compare(m_vector.elementAt(j), o1) < 1)
                            break;
                    }
                    if (i >= j) break;
                    swap(i, j);
                    i = i + 1;
                }
                // The pivot is moved to its final position i, and the two sides are then sorted
                // separately.
                swap(i, right);
                quickSort(left, i - 1);
                quickSort(i + 1, right);
            }
        } catch(Exception e) {
            // An exception from compare ends this call and leaves the range partly sorted; nothing
            // is thrown to the caller.
            e.printStackTrace();
        }
        
    }// end:quickSort()

    /**
     * Swaps elements of position loc1 with the element of position loc2
     */
    private void swap(int loc1, int loc2)
    {
        Object tmp = m_vector.elementAt(loc1);
        m_vector.setElementAt(m_vector.elementAt(loc2), loc1);
        m_vector.setElementAt(tmp, loc2);
    }

    /**
     * Sort using a selection sort implementation
     * Most efficient on small data sets
     */
    public void selectionSort()
    {
        // n - 1 passes are enough, because the last element is in place once all others are.
        for (int i=0; i < m_vector.getElementCount() - 1; i++)
        {
            int minPos = minimumPosition(i);
            swap(minPos, i);
        }
    }// end:selectionSort()

    /**
     * Used by selectionSort() to find the the position where the minimum value is
     * off of the specified sub range.
     */
    private int minimumPosition(int from)
    {
        try
        {
            int minPos = from;
            for (int i=from + 1; i < m_vector.getElementCount(); i++)
            {
                // Only -1 counts as smaller, so equal rows keep the earliest position.
                if (m_compKey.compare(m_vector.elementAt(i),
                            m_vector.elementAt(minPos)) == -1)
                {
                    minPos = i;
                }
            }
            return minPos;
        } catch(Exception e) {
            e.printStackTrace();
            return from;
        }
    }// end:minimumPosition()

    /**
     * Sort using a merge sort implementation.
     */
    private void mergeSort()
    {
        // Collections.sort is a stable merge sort, so rows that compare equal keep their snapshot
        // order. A compare that fails is treated as equal.
        Collections.sort(m_vector, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                try
                {
                    return m_compKey.compare(o1, o2);
                } catch(Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }// end:mergeSort()
}
