/*
 * Holds one row with five values at slots 4 through 8 of m_segDef.m_fldDefTab: an int type number,
 * two int recnos and two short scores. Every accessor catches any exception, returning false from
 * setters and 0 from getters.
 */
package madison.mpi;

public class SrcXsrc extends DicRow {

	public SrcXsrc() {
		super("SrcXsrc");
	}

	public boolean setEntTypeno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[4], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getEntTypeno() {
		try {
			return getInt(m_segDef.m_fldDefTab[4]);
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Slots 5 and 6 take separate recnos. Nothing here orders or compares them, so the pairs (7,
	 * 9) and (9, 7) are stored exactly as given.
	 */
	public boolean setSrcRecno1(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[5], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSrcRecno1() {
		try {
			return getInt(m_segDef.m_fldDefTab[5]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setSrcRecno2(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[6], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSrcRecno2() {
		try {
			return getInt(m_segDef.m_fldDefTab[6]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setCrScore(short newVal) {
		try {
			return setShort(m_segDef.m_fldDefTab[7], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public short getCrScore() {
		try {
			return getShort(m_segDef.m_fldDefTab[7]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setAlScore(short newVal) {
		try {
			return setShort(m_segDef.m_fldDefTab[8], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public short getAlScore() {
		try {
			return getShort(m_segDef.m_fldDefTab[8]);
		} catch (Exception ex) {
			return 0;
		}
	}
}
