package madison.mpi;

public abstract class SegDefBean extends Bean implements SegMeta {
	  
	public static final String m_RECSTAT_A = "A";
	public static final String m_RECSTAT_I = "I";
	public static final String m_RECSTAT_D = "D";
	public static final String m_RECSTAT_S = "S";

	/**
	 * Evaluates to "A,I,D,S". A new status constant has to be appended here as well, or this list
	 * misses it.
	 */
	public static final String m_RECSTAT_ALL = m_RECSTAT_A + "," + m_RECSTAT_I + "," + m_RECSTAT_D + "," + m_RECSTAT_S;
		
	public static final String DATE_AS_DT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	protected SegDefBean() {
	}

	/**
	 * Does nothing at this level; both arguments are ignored.
	 */
	protected void init(SegDef segDef, boolean fDefaults) {
	}

	/**
	 * Returns the segment code followed by name:value pairs of all database fields,
	 * leaving out the audit recnos.
	 */
	public String toStringShort() {
		StringBuffer sb = new StringBuffer();
		sb.append(getSegDef().getSegCode());
		for (int i = 0; i < getSegDef().getFldDefCnt(); i++) {
			FldDef fldDef = getSegDef().getFldDefByNo(i);
			// Skips fields flagged NONDB and the two audit recnos, matched ignoring case.
			if (!fldDef.isNONDB() && !fldDef.getFldName().equalsIgnoreCase("caudrecno")
					&& !fldDef.getFldName().equalsIgnoreCase("maudrecno")) {
				String fldName = fldDef.getFldName();
				Object value = getValue(fldDef);
				// Gives "CODE name:value name:value", with one space before each pair. A null
				// value prints as "null".
				sb.append(" ").append(fldName).append(":").append(value);
			}
		}
		return sb.toString();
	}

    /**************************************************************************/
    /** RECNO GENERATION METHODS                                             **/
    /**************************************************************************/
	/* Notes:
	 *
	 *		* Recordnos can be negative. Reserved recordnos range -294,967,295 - -2.
	 */ 
	private static final int MPI_CTX_RESERVED_RECNO_MIN = -294967295;
	private static final int MPI_CTX_RESERVED_RECNO_MAX = -2;
	/**
	 * Static, so every instance shares one sequence. It holds the last value handed out, so the
	 * first call returns MIN + 1 = -294,967,294.
	 */
	private static int m_genNextRecno = MPI_CTX_RESERVED_RECNO_MIN;

	/**
	 * Returns the next recordno; the recordno sequence is reserved to -ve values. The reserved
	 * recordno sequence will start after -294,967,295 and end at -2. When the recordno hits -2,
	 * we roll back to -294,967,295.
	 */
	public synchronized int generateNextRecno() {
		// the counter is static, so guard it across all instances
		synchronized (SegDefBean.class) {
			// Resets only after -2 has been returned. The next value is -294,967,294 again, so MIN
			// itself is never produced.
			if (m_genNextRecno == MPI_CTX_RESERVED_RECNO_MAX)
				m_genNextRecno = MPI_CTX_RESERVED_RECNO_MIN;
			return ++m_genNextRecno;
		}
	}

	private static final long MPI_CTX_RESERVED_BIG_RECNO_MIN = -8446744073709551615L;
	private static final long MPI_CTX_RESERVED_BIG_RECNO_MAX = -1L;
	/**
	 * Starts at MIN, so the first value returned is -8,446,744,073,709,551,614. The L suffix is
	 * needed because the constant is outside int range.
	 */
	private static long m_genNextBigRecno = MPI_CTX_RESERVED_BIG_RECNO_MIN;

	/**
	 * Returns the next recordno; the recordno sequence is reserved to -ve values. The reserved
	 * recordno sequence will start after -8,446,744,073,709,551,615 and end at -1. When the recordno hits -1,
	 * we roll back to -8,446,744,073,709,551,615.
	 */
	public synchronized long generateNextBigRecno() {
		// the counter is static, so guard it across all instances
		synchronized (SegDefBean.class) {
			// Wraps after -1, not -2 as the int sequence does, so -1 is a valid big recno.
			if (m_genNextBigRecno == MPI_CTX_RESERVED_BIG_RECNO_MAX)
				m_genNextBigRecno = MPI_CTX_RESERVED_BIG_RECNO_MIN;
			return ++m_genNextBigRecno;
		}
	}

	/**
	 * Returns true if recno is in reserved range.
	 */	
	public boolean isReservedRecno(int recno) {
		// The lower bound is exclusive and the upper inclusive. This accepts exactly the values
		// generateNextRecno can return.
		return (recno > MPI_CTX_RESERVED_RECNO_MIN && recno <= MPI_CTX_RESERVED_RECNO_MAX);
	}

	/**
	 * Returns true if bigRecno is in reserved range.
	 */
	public boolean isReservedBigRecno(long bigRecno) {
		// Same bounds rule as the int check: MIN is excluded and -1 is included.
		return (bigRecno > MPI_CTX_RESERVED_BIG_RECNO_MIN && bigRecno <= MPI_CTX_RESERVED_BIG_RECNO_MAX);
	}

	public String getJSONMetaTypeCode() {
		return "B";
	}

	public String getJSONTypeCode() {
		return getSegDef().getSegCode(); 
	}

}
