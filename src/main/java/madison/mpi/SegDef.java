/*
 * Pairs a segment code with its table of field definitions, looked up by position or by name.
 */
package madison.mpi;

public class SegDef
{
    private final String m_segCode;
    // Indexed by field number.
    final FldDef[] m_fldDefTab;

    SegDef(String segCode, FldDef[] fldDefTab)
    {
        m_segCode = segCode;
        m_fldDefTab = fldDefTab;
    }

    public String getSegCode()
    {
        return m_segCode;
    }

    public int getFldDefCnt()
    {
        return m_fldDefTab.length;
    }

    public FldDef getFldDefByNo(int fldNo)
    {
        return m_fldDefTab[fldNo];
    }

    // Null when the segment has no such field.
    public FldDef getFldDefByName(String fldName)
    {
        // This is a linear scan, so the first field with an equal name wins when names repeat; a
        // null name matches nothing.
        for (FldDef fldDef : m_fldDefTab)
            if (fldDef.getFldName().equals(fldName))
                return fldDef;
        return null;
    }
}
