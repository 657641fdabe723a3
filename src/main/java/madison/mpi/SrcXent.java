/*
 * Holds one row with four values at slots 4 through 7 of m_segDef.m_fldDefTab: three ints and one
 * string. Every exception is caught, so setters report failure as false and getters as 0 or null.
 * Unlike SrcHead, the constructor writes no field itself.
 */
package madison.mpi;

public class SrcXent extends DicRow {

	public SrcXent() {
		super("SrcXent");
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

	public boolean setSrcRecno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[5], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSrcRecno() {
		try {
			return getInt(m_segDef.m_fldDefTab[5]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setSrcPrior(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[6], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getSrcPrior() {
		try {
			return getInt(m_segDef.m_fldDefTab[6]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setIsTrusted(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[7], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getIsTrusted() {
		try {
			return getString(m_segDef.m_fldDefTab[7]);
		} catch (Exception ex) {
			return null;
		}
	}
}
