package madison.mpi;

/**
 * The rows a message carries.
 */
public class MsgRowList extends RowList
{
    public MsgRowList()
    {
    }

    public String getJSONTypeCode()
    {
        return "MsgRowList";
    }
}
