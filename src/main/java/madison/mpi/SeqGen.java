/*
 * Holds one row with five values at slots 4 through 8 of m_segDef.m_fldDefTab: a name, a long
 * counter, an int step and two strings. Only slot 5 goes through setLong and getLong; the rest use
 * the string or int calls. On any exception, setters return false and getters return null or 0.
 */
package madison.mpi;

public class SeqGen extends DicRow {

	public SeqGen() {
		super("SeqGen");
	}

	public boolean setSeqName(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[4], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSeqName() {
		try {
			return getString(m_segDef.m_fldDefTab[4]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setSeqNum(long newVal) {
		try {
			return setLong(m_segDef.m_fldDefTab[5], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns 0L when getLong throws, so a caller cannot tell a stored 0 from a failed read.
	 */
	public long getSeqNum() {
		try {
			return getLong(m_segDef.m_fldDefTab[5]);
		} catch (Exception ex) {
			return 0L;
		}
	}

	public boolean setSeqIncr(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[6], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSeqIncr() {
		try {
			return getInt(m_segDef.m_fldDefTab[6]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setTabName(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[7], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getTabName() {
		try {
			return getString(m_segDef.m_fldDefTab[7]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setColName(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[8], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getColName() {
		try {
			return getString(m_segDef.m_fldDefTab[8]);
		} catch (Exception ex) {
			return null;
		}
	}
}
