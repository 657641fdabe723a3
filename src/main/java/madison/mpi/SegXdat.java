/*
 * Holds one row with three fields at the slots named by the FLDIDX_ constants: a segment code and
 * two int recnos. Setters return false, and getters return null or 0, when the underlying call
 * throws.
 */
package madison.mpi;

public class SegXdat extends DicRow {

	/**
	 * The slots are positions 4 to 6. Each getter and setter pair goes through the same constant,
	 * so changing a constant moves both accessors together.
	 */
	private static final int FLDIDX_SEGCODE = 4;
	private static final int FLDIDX_SRCRECNO = 5;
	private static final int FLDIDX_ATTRRECNO = 6;

	public SegXdat() {
		super("SegXdat");
	}

	public boolean setSegCode(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[FLDIDX_SEGCODE], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSegCode() {
		try {
			return getString(m_segDef.m_fldDefTab[FLDIDX_SEGCODE]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setSrcRecno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[FLDIDX_SRCRECNO], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSrcRecno() {
		try {
			return getInt(m_segDef.m_fldDefTab[FLDIDX_SRCRECNO]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setAttrRecno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[FLDIDX_ATTRRECNO], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getAttrRecno() {
		try {
			return getInt(m_segDef.m_fldDefTab[FLDIDX_ATTRRECNO]);
		} catch (Exception ex) {
			return 0;
		}
	}
}
