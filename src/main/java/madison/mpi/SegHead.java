/*
 * Holds one row whose values sit at fixed positions in m_segDef.m_fldDefTab, slots 4 through 11.
 * Each slot has a typed getter and setter. Every accessor catches any exception: setters then
 * return false, and getters return 0 or null. The constructor fills slot 4, the segment recno,
 * with either a caller-supplied value or one from generateNextRecno().
 */
package madison.mpi;

public class SegHead extends DicRow {

	public SegHead() {
		this(0);
	}

	/**
	 * A segRecno of 0 means that none was given, so a fresh value is drawn from
	 * generateNextRecno(). Any other value, including a negative one, is stored as passed. An
	 * exception from either setInt call is discarded and the object is still built.
	 */
	public SegHead(int segRecno) {
		super("SegHead");
		try {
			if (segRecno == 0) {
				setInt(m_segDef.m_fldDefTab[4], generateNextRecno());
			} else {
				setInt(m_segDef.m_fldDefTab[4], segRecno);
			}
		} catch (Exception ex) { }
	}

	public boolean setSegRecno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[4], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSegRecno() {
		try {
			// Returns 0 when the read throws, so a caller cannot tell a stored 0 from a failed
			// read.
			return getInt(m_segDef.m_fldDefTab[4]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setSegCode(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[5], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSegCode() {
		try {
			return getString(m_segDef.m_fldDefTab[5]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setSegName(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[6], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSegName() {
		try {
			return getString(m_segDef.m_fldDefTab[6]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setObjCode(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[7], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getObjCode() {
		try {
			return getString(m_segDef.m_fldDefTab[7]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setHasAttr(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[8], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getHasAttr() {
		try {
			return getString(m_segDef.m_fldDefTab[8]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setEngineOnly(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[9], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getEngineOnly() {
		try {
			return getString(m_segDef.m_fldDefTab[9]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setSegVerno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[10], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSegVerno() {
		try {
			return getInt(m_segDef.m_fldDefTab[10]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setHasHistory(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[11], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getHasHistory() {
		try {
			return getString(m_segDef.m_fldDefTab[11]);
		} catch (Exception ex) {
			return null;
		}
	}
}
