/*
 * Writes and reads one framed message on a data stream. send encodes the body as UTF-8 JSON,
 * writes the tag, the byte length and the body in that order, then flushes. recv reads the same
 * three parts back and replaces the tag and body this object held.
 */
package madison.mpi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import madison.util.json.JSONObject;

/**
 * One frame: an 8-byte ASCII tag padded with blanks, a 4-byte big-endian length, then that many
 * bytes of UTF-8 JSON holding one object.
 */
public class Msg
{
    protected String     m_tag;
    protected JSONObject m_body;

    public Msg()
    {
        this("", new JSONObject());
    }

    public Msg(String tag, JSONObject body)
    {
        m_tag = tag;
        m_body = body;
    }

    public String getTag()
    {
        return m_tag;
    }

    public JSONObject getBody()
    {
        return m_body;
    }

    public void send(DataOutputStream out) throws IOException
    {
        byte[] data = m_body.serialize().getBytes(StandardCharsets.UTF_8);
        // The format pads but does not cut, so the tag must be at most 8 ASCII characters to keep
        // the frame layout.
        out.write(String.format("%-8s", m_tag).getBytes(StandardCharsets.US_ASCII));
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    public void recv(DataInputStream in) throws IOException
    {
        byte[] tag = new byte[8];
        in.readFully(tag);
        m_tag = new String(tag, StandardCharsets.US_ASCII).trim();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        m_body = (data.length == 0) ? new JSONObject()
                    : JSONObject.parse(new String(data, StandardCharsets.UTF_8));
    }
}
