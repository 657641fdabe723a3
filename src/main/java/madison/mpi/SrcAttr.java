/*
 * Holds one row with two int recnos at slots 4 and 5 of m_segDef.m_fldDefTab. The constructor
 * fills slot 4 from its argument, or from generateNextRecno() when the argument is 0, and discards
 * any exception. Accessors return false or 0 on failure.
 */
package madison.mpi;

public class SrcAttr extends DicRow {

	public SrcAttr() {
		this(0);
	}

	public SrcAttr(int srcRecno) {
		super("SrcAttr");
		try {
			if (srcRecno == 0) {
				setInt(m_segDef.m_fldDefTab[4], generateNextRecno());
			} else {
				setInt(m_segDef.m_fldDefTab[4], srcRecno);
			}
		} catch (Exception ex) { }
	}

	public boolean setSrcRecno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[4], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSrcRecno() {
		try {
			return getInt(m_segDef.m_fldDefTab[4]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setAttrRecno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[5], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getAttrRecno() {
		try {
			return getInt(m_segDef.m_fldDefTab[5]);
		} catch (Exception ex) {
			return 0;
		}
	}
}
