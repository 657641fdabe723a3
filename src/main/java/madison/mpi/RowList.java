package madison.mpi;

import madison.util.CompareKey;
import madison.util.MadVector;
import madison.util.Testable;
import madison.util.json.JSONArray;
import madison.util.json.JSONException;
import madison.util.json.JSONObject;
import madison.util.json.JSONSerializable;
import madison.util.json.JSONSerializer;

/**
 * A list of row objects that may be iterated sequentially, passed over an rpc connection,
 * extracted from a database, or loaded into a database. A RowList that represents
 * a database table can be either of the following: 1. Bound to a single database connection
 * for its entire lifecycle.
 * 2. Be unbound (when the rows are returned on an rpc call or when the data is fully retrieved
 * on open and no further operations are necessary against that database connection.
 * All rows in a RowList that originate from a persistent storage media (database) must be of
 * the same segment definition.
 */
public abstract class RowList implements Cloneable, JSONSerializable
{
    // For our protected derived classes.
    private MadVector m_rowStore;

    /**
     * The context is null for every constructor that does not take one.
     */
    private Context m_ctx;
    
    // Constants -------------------------------------------------------------//
    /**
     * Represents the value of the sort algorithm that performs a quick sort on the order of the
     * rows in the list when they are compared to each other.
     * @value Value is '{@value}'.
     */
    public static final String SORT_QUICK = "QUICK";
    
    /**
     * Represents the value of the sort algorithm that performs a merge sort on the order of the
     * rows in the list when they are compared to each other.
     * @value Value is '{@value}'.
     */
    public static final String SORT_MERGE = "MERGE";
    
    /**
     * Represents the value of the sort algorithm that performs a selection sort on the order of the
     * rows in the list when they are compared to each other.
     * @value Value is '{@value}'.
     */
    public static final String SORT_SELECTION = "SELECTION";
    
    // PROTECTED Methods -----------------------------------------------------//
    
    /**
     * Construct basic RowList with passed context.
     * @param ctx Input for initializing context (Context).
     */
    protected RowList(Context ctx)
    {
        m_rowStore = new MadVector();
        m_ctx = ctx;
    }
    
    /**
     * Init with null context.
     */
    protected RowList()
    {
        m_rowStore = new MadVector();
        m_ctx = null;
    }
    
    /**
     * Construct with passed context and initial capacity.
     * @param ctx Input for initializing context (Context).
     */
    protected RowList(Context ctx, int initialCapacity)
    {
        m_rowStore = new MadVector(initialCapacity);
        m_ctx = ctx;
    }
    
    /**
     * Init with null context.
     */
    protected RowList(int initialCapacity)
    {
        m_rowStore = new MadVector(initialCapacity);
        m_ctx = null;
    }
    
    /**
     * Construct basic RowList with passed Context.
     */
    protected RowList(Context ctx, int initialCapacity, 
                int capacityIncrement)
    {
        m_rowStore = new MadVector(initialCapacity, capacityIncrement);
        m_ctx = ctx;
    }
    
    /**
     * Init with null context.
     */
    protected RowList(int initialCapacity, 
                int capacityIncrement)
    {
        m_rowStore = new MadVector(initialCapacity, capacityIncrement);
        m_ctx = null;
    }
    /**
     * Convenience function
     **/
    public RowList(Context ctx, RowIterator rows)
    {
        // This drains the iterator and leaves it exhausted; rows are appended in iteration order.
        this(ctx);
        
        while( rows.hasMoreRows() )
        {
            m_rowStore.addElement(rows.nextRow());
        }
        
    }
    
    /**
     * Same as above, but with a null context.
     */
    public RowList(RowIterator rows)
    {
        this();
        
        while( rows.hasMoreRows() )
        {
            m_rowStore.addElement(rows.nextRow());
        }
    }
    
    public void decodeJSON(JSONSerializer jsonSerializer, JSONObject json)
                throws JSONException
    {
        // The rows are under key "V", the same key encodeJSON writes. Decoded rows are appended
        // after any rows already present, because the list is not cleared first.
        JSONArray array = (JSONArray)json.get("V");
        
        for (int i=0; i<array.size(); i++)
        {
            // Each element must decode to a Row, or the cast throws ClassCastException.
            addRow((Row)jsonSerializer
                    .fromJSONObject((JSONObject)array.get(i)));
        }
    }
    
    public JSONObject encodeJSON(JSONSerializer jsonSerializer)
                throws JSONException
    {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        
        RowIterator i = rows();
        while (i.hasMoreRows())
        {
            // This goes through rows(), so it works on a snapshot of the list taken when the
            // encoding starts.
            array.add(jsonSerializer.toJSONObject(i.nextRow()));
        }
        json.put("V", array);
        
        return json;
    }

    /**
     * @return a one-character code used by the serializer
     */
    public String getJSONMetaTypeCode()
    {
        return "R";
    }
    
    // PUBLIC Methods --------------------------------------------------------//
    
    /**
     * Returns the context that describes the metadata and connection context in
     * which this row belongs.
     * @return A context object for the given back end database.
     */
    public Context getContext()
    {
        return m_ctx;
    }
    
    /**
     * Appends the specified Row object to this RowList,
     * as the last element of the list.
     */
    public void addRow(Row newRow)
    {
        m_rowStore.addElement(newRow);
    }
    
    
    // #
    //                              DO NOT EXPOSE
    // #
    /**
     * Internal ONLY!
     */
    protected Row elementAt(int index)
    {
        return (Row)m_rowStore.elementAt(index);
    }
    /**
     * Internal ONLY!
     **/
    protected boolean removeRow(Row delRow)
    {
        return m_rowStore.removeElement(delRow);
    }
    /**
     * Internal ONLY!
     **/
    protected boolean contains(Row findRow)
    {
        return m_rowStore.contains(findRow);
    }
    /**
     * Internal ONLY!
     **/
    protected Row setRow(int index, Row newRow)
    {
        // Returns the row that was at index before the replacement.
        return (Row)m_rowStore.set(index, newRow);
    }
    /**
     * Internal ONLY!
     **/
    protected Object[] toArray(Object[] obj)
    {
        return m_rowStore.toArray(obj);
    }
    /**
     * Internal ONLY!
     **/
    protected void addRow(int index, Row newRow)
    {
        m_rowStore.add(index, newRow);
    }
    /**
     * Internal ONLY!
     **/
    protected void addRows(RowList newRowList)
    {
        // The other list's Row objects are added by reference, so both lists then hold the same
        // rows.
        m_rowStore.addAll(newRowList.m_rowStore);
    }
    /**
     * Internal ONLY!
     **/
    protected Row removeRow(int index)
    {
        return (Row)m_rowStore.remove(index);
    }
    // END SHOULD NOT BE EXPOSED
    
    public int capacity()
    {
        // This is the allocated room in the store, not the row count; use size() for that.
        return m_rowStore.capacity();
    }
    public void trimToSize()
    {
        m_rowStore.trimToSize();
    }
    /**
     * Returns an iterator for the list of rows, in its simplest form.
     * @return A new RowIterator over a copy of the rows.
     */
    public RowIterator rows()
    {
        // The snapshot holds the same Row objects, so changes made to a row are visible through
        // both the list and the iterator.
        return new RowListIterator(m_rowStore);
    }

    /**
     * Returns an iterator over the rows that satisfy the given test.
     * @param rowTester The test to run when selecting which rows to iterate.
     * @return A new RowIterator over the selected rows.
     */
    public RowIterator rows(Testable rowTester)
    {
        // The test runs once, when the iterator is created; rows added later are not seen.
        return new RowListIterator(m_rowStore, rowTester);
    }
    
    /**
     * Returns an iterator over the rows that satisfy the given test,
     * sorted by the given key (quick sort).
     */
    public RowIterator rows(Testable rowTester, CompareKey compKey)
    {
        // A null compKey leaves the selected rows in list order.
        return new RowListIterator(m_rowStore, rowTester, compKey);
    }
    
    /**
     * Sort using another sort algorithm (as opposed to quick sort)
     * Specify a sort algorithm to use by passing in one of the SORT_xxxx constants
     * defined by this class.
     * Note that some sort type may be more efficient under certain circumstances.
     * An unrecognized algorithm falls back to quick sort.
     */
    public RowIterator rows(Testable rowTester, CompareKey compKey, String sortAlgorithm)
    {
        // The algorithm name is matched ignoring case, but only when compKey is not null. A null
        // name with a non-null key throws NullPointerException.
        return new RowListIterator(m_rowStore, rowTester, compKey, sortAlgorithm);
    }
    /**
     * Removes all of the elements from this list. The list will be empty after
     * this call returns.
     */
    public void removeAllRows()
    {
        m_rowStore.removeAllElements();
    }

    /**
     * Returns the number of rows currently in this list
     * @return The quantity of rows in the list.
     */
    public int size()
    {
        return m_rowStore.size();
    }
    
    /**
     * Sets the size of this list.
     * @param newSize The new size of this list.
     */
    public void setSize(int newSize)
    {
        m_rowStore.setSize(newSize);
    }

    /**
     * Indicates whether or not the list is populated.
     * @return A boolean indicator reflecting whether or not the list
     * is currently empty.
     */
    public boolean isEmpty()
    {
        return m_rowStore.isEmpty();
    }
    
    
    /**
     * This is a shallow copy: the clone shares the same row store and context, so adding or
     * removing rows through one list is visible through the other.
     */
    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        } catch (CloneNotSupportedException ex) {
            // Cannot happen: this class implements Cloneable.
        }
        return obj;
    }

    /**
     * Dumps out the Row List in String format to System.err
     */
    public void dumpRowList()
    {
        System.err.println("*** Begin RowList Dump:");

        RowIterator rowIter = rows();
        while (rowIter.hasMoreRows())
        {
            // Each row is printed through its own toString.
            System.err.println(rowIter.nextRow());
        }
        System.err.println("*** End RowList Dump.");
    }    
}
