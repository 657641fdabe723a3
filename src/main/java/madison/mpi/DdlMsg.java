package madison.mpi;

import madison.util.json.JSONObject;

/**
 * The engine's answer to the greeting; it carries the protocol version.
 */
public class DdlMsg extends Msg
{
    public static final int VERSION = 101;

    public DdlMsg()
    {
        super("DDL", new JSONObject());
        m_body.put("version", Long.valueOf(VERSION));
    }

    public int getVersion()
    {
        return ((Number)m_body.get("version")).intValue();
    }
}
