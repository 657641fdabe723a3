/*
 * Holds one row of field metadata: nine values at slots 4 through 12 of m_segDef.m_fldDefTab, each
 * with a typed getter and setter. The slot numbers are literals repeated in each pair, so a getter
 * and its setter must name the same index. Any exception is caught: setters return false, and
 * getters return null for strings and 0 for ints.
 */
package madison.mpi;

public class SegXfld extends DicRow {

	public SegXfld() {
		super("SegXfld");
	}

	public boolean setSegCode(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[4], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSegCode() {
		try {
			return getString(m_segDef.m_fldDefTab[4]);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Slot 5 holds an int. getFldSeqno returns 0 on failure, which looks the same as a stored 0.
	 */
	public boolean setFldSeqno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[5], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getFldSeqno() {
		try {
			return getInt(m_segDef.m_fldDefTab[5]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setFldName(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[6], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getFldName() {
		try {
			return getString(m_segDef.m_fldDefTab[6]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setFldLabel(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[7], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getFldLabel() {
		try {
			return getString(m_segDef.m_fldDefTab[7]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setFldType(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[8], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getFldType() {
		try {
			return getString(m_segDef.m_fldDefTab[8]);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Slot 9 is read and written as an int. setInt's boolean result is passed back unchanged, so
	 * false can come either from setInt itself or from a caught exception.
	 */
	public boolean setFldLength(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[9], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getFldLength() {
		try {
			return getInt(m_segDef.m_fldDefTab[9]);
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Slots 10 to 12 are plain strings here. No check is made on the value passed in, and null
	 * goes straight to setString.
	 */
	public boolean setIsPkey(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[10], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getIsPkey() {
		try {
			return getString(m_segDef.m_fldDefTab[10]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setIsRequired(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[11], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getIsRequired() {
		try {
			return getString(m_segDef.m_fldDefTab[11]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setIsVirtual(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[12], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getIsVirtual() {
		try {
			return getString(m_segDef.m_fldDefTab[12]);
		} catch (Exception ex) {
			return null;
		}
	}
}
