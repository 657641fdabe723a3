package madison.mpi;

/**
 * Outcome of an exchange with the engine.
 */
public final class ErrCode extends Enum
{
    private ErrCode(int intVal, String strVal)
    {
        super(intVal, strVal);
    }

    public static final ErrCode OK       = new ErrCode(0, "OK");
    public static final ErrCode ECOMM    = new ErrCode(1, "ECOMM");
    public static final ErrCode ETIMEOUT = new ErrCode(2, "ETIMEOUT");
    public static final ErrCode EVERSION = new ErrCode(3, "EVERSION");
    /** The engine answered ERR. */
    public static final ErrCode ESERVER  = new ErrCode(4, "ESERVER");
}
