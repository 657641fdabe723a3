package madison.mpi;

import java.util.Properties;

import madison.util.json.JSONException;
import madison.util.json.JSONObject;
import madison.util.json.JSONSerializer;

/**
 * A session with the engine: the transport, the dictionary read from it, and the interactions.
 */
public class Context
{
    private final MpiNet          m_net;
    private final int             m_timeout;
    private final JSONSerializer  m_serializer = new JSONSerializer("madison.mpi");
    private RowList               m_dictionary;
    private ErrCode               m_errCode = ErrCode.OK;
    private String                m_errMsg;

    public Context(String protocol, String hostName, int hostPort, Properties options, int timeout)
    {
        m_net = MpiNet.newInstance(protocol, hostName, hostPort, options, timeout);
        m_timeout = timeout;
    }

    /**
     * Connects and reads the dictionary; false with the error code and message set on failure.
     */
    public synchronized boolean connect()
    {
        if (!m_net.connect())
        {
            m_errCode = m_net.getErrCode();
            m_errMsg = m_net.getErrMsg();
            return false;
        }
        populateMetaContext();
        return m_dictionary != null;
    }

    public synchronized void disconnect()
    {
        m_net.disconnect();
    }

    public boolean isConnected(boolean verify)
    {
        return m_net.isConnected(verify);
    }

    /**
     * Reads the dictionary rows; does nothing while the transport is not connected.
     */
    public synchronized void populateMetaContext()
    {
        if (!m_net.isConnected())
            return;
        JSONObject answer = execute("DICGET", new JSONObject(), null);
        if (answer != null)
            m_dictionary = (RowList)answer.get("rows");
    }

    public RowList getDictionary()
    {
        return m_dictionary;
    }

    /**
     * Sends one interaction and gives the answer with its rows decoded, or null when the exchange
     * failed, with the transport's reason where it gives one, or the engine answered ERR.
     */
    public synchronized JSONObject execute(String ixn, JSONObject args, RowList rows)
    {
        try
        {
            JSONObject body = new JSONObject();
            body.put("args", args);
            if (rows != null)
                body.put("rows", m_serializer.toJSONObject(rows));
            Msg recvMsg = new Msg();
            m_net.setErrMsg(null);
            ErrCode errCode = m_net.doSendRecvInternal(new Msg(ixn, body), recvMsg, m_timeout, this);
            if (errCode != ErrCode.OK)
                return fail(errCode, ixn + ": " + errCode + ((m_net.getErrMsg() == null) ? "" : ": " + m_net.getErrMsg()));
            JSONObject answer = recvMsg.getBody();
            if ("ERR".equals(recvMsg.getTag()))
                return fail(ErrCode.ESERVER, (String)answer.get("msg"));
            JSONObject rowsJson = (JSONObject)answer.get("rows");
            answer.put("rows", (rowsJson == null) ? new MsgRowList() : m_serializer.fromJSONObject(rowsJson));
            m_errCode = ErrCode.OK;
            m_errMsg = null;
            return answer;
        } catch (JSONException ex) {
            return fail(ErrCode.ECOMM, ixn + ": invalid rows");
        }
    }

    private JSONObject fail(ErrCode errCode, String errMsg)
    {
        m_errCode = errCode;
        m_errMsg = errMsg;
        return null;
    }

    public ErrCode getErrCode()
    {
        return m_errCode;
    }

    public String getErrMsg()
    {
        return m_errMsg;
    }
}
