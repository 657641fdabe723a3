/*
 * Holds one row of thirteen values at slots 4 through 16 of m_segDef.m_fldDefTab, mixing int,
 * short and string fields. Each field has a getter and setter that call the matching typed method.
 * The constructor writes slot 4 with the recno it is given or, for 0, one from
 * generateNextRecno(). Every accessor catches any exception and returns false, 0 or null instead,
 * so these failures never reach the caller.
 */
package madison.mpi;

public class SrcHead extends DicRow {

	public SrcHead() {
		this(0);
	}

	/**
	 * With srcRecno 0, as from new SrcHead(), slot 4 gets the generator's next value; with
	 * srcRecno 42, slot 4 holds 42. If setInt throws, the exception is dropped and the object is
	 * returned without that write.
	 */
	public SrcHead(int srcRecno) {
		super("SrcHead");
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

	public boolean setSrcCode(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[5], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSrcCode() {
		try {
			return getString(m_segDef.m_fldDefTab[5]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setPhyCode(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[6], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getPhyCode() {
		try {
			return getString(m_segDef.m_fldDefTab[6]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setSrcType(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[7], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSrcType() {
		try {
			return getString(m_segDef.m_fldDefTab[7]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setSrcName(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[8], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSrcName() {
		try {
			return getString(m_segDef.m_fldDefTab[8]);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Slots 9 and 10 are stored independently. Neither setter compares the new value with the
	 * other, so a minimum larger than the maximum is accepted as given.
	 */
	public boolean setMinLen(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[9], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getMinLen() {
		try {
			return getInt(m_segDef.m_fldDefTab[9]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setMaxLen(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[10], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public int getMaxLen() {
		try {
			return getInt(m_segDef.m_fldDefTab[10]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setMemTypeno(int newVal) {
		try {
			return setInt(m_segDef.m_fldDefTab[11], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * getMemTypeno returns 0 if the read fails, which looks the same as a stored 0.
	 */
	public int getMemTypeno() {
		try {
			return getInt(m_segDef.m_fldDefTab[11]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setRiCheck(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[12], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getRiCheck() {
		try {
			return getString(m_segDef.m_fldDefTab[12]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setPoCmpCode(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[13], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getPoCmpCode() {
		try {
			return getString(m_segDef.m_fldDefTab[13]);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Slots 14 and 16 use setShort and getShort, so callers must pass a short; an int literal
	 * needs a cast, as in setPoScore((short) 5). getPoScore returns 0 on failure.
	 */
	public boolean setPoScore(short newVal) {
		try {
			return setShort(m_segDef.m_fldDefTab[14], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public short getPoScore() {
		try {
			return getShort(m_segDef.m_fldDefTab[14]);
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean setIsVirtual(String newVal) {
		try {
			return setString(m_segDef.m_fldDefTab[15], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getIsVirtual() {
		try {
			return getString(m_segDef.m_fldDefTab[15]);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean setDefEntPrior(short newVal) {
		try {
			return setShort(m_segDef.m_fldDefTab[16], newVal);
		} catch (Exception ex) {
			return false;
		}
	}

	public short getDefEntPrior() {
		try {
			return getShort(m_segDef.m_fldDefTab[16]);
		} catch (Exception ex) {
			return 0;
		}
	}
}
