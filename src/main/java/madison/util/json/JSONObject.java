package madison.util.json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object; also holds the compact writer and the parser that JSONArray shares.
 */
public class JSONObject extends LinkedHashMap<String, Object> implements JSONArtifact
{
    public static JSONObject parse(String text) throws IOException
    {
        Parser p = new Parser(text);
        try
        {
            Object o = p.value();
            while (p.i < text.length() && text.charAt(p.i) <= ' ')
                p.i++;
            if (p.i < text.length())
                throw new IOException("JSON: text after the value at " + p.i);
            return (JSONObject) o;
        } catch (RuntimeException e) {
            throw new IOException("JSON: bad text near " + p.i, e);
        }
    }

    static String write(Object v)
    {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v)
    {
        if (v == null || v instanceof Number || v instanceof Boolean)
            sb.append(v);
        else if (v instanceof Map)
        {
            char sep = '{';
            for (Object o : ((Map) v).entrySet())
            {
                Map.Entry e = (Map.Entry) o;
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ',';
            }
            sb.append(sep == '{' ? "{}" : "}");
        }
        else if (v instanceof Collection)
        {
            char sep = '[';
            for (Object o : (Collection) v)
            {
                sb.append(sep);
                write(sb, o);
                sep = ',';
            }
            sb.append(sep == '[' ? "[]" : "]");
        }
        else
            quote(sb, v.toString());
    }

    private static void quote(StringBuilder sb, String s)
    {
        sb.append('"');
        for (char c : s.toCharArray())
        {
            int k = "\"\\\n\r\t\b\f".indexOf(c);
            if (k >= 0)
                sb.append('\\').append("\"\\nrtbf".charAt(k));
            else if (c < ' ')
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        sb.append('"');
    }

    // Reads one value; running off the end throws StringIndexOutOfBoundsException, which parse
    // turns into an IOException.
    private static final class Parser
    {
        private final String s;
        int i;

        Parser(String s)
        {
            this.s = s;
        }

        private char next()
        {
            while (s.charAt(i) <= ' ')
                i++;
            return s.charAt(i++);
        }

        private void expect(char c) throws IOException
        {
            if (next() != c)
                throw new IOException("JSON: '" + c + "' expected at " + (i - 1));
        }

        Object value() throws IOException
        {
            char c = next();
            if (c == '{')
            {
                JSONObject o = new JSONObject();
                if (next() == '}')
                    return o;
                i--;
                do
                {
                    expect('"');
                    String key = string();
                    expect(':');
                    o.put(key, value());
                } while ((c = next()) == ',');
                i--;
                expect('}');
                return o;
            }
            if (c == '[')
            {
                JSONArray a = new JSONArray();
                if (next() == ']')
                    return a;
                i--;
                do
                    a.add(value());
                while ((c = next()) == ',');
                i--;
                expect(']');
                return a;
            }
            if (c == '"')
                return string();
            int start = --i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "+-.".indexOf(s.charAt(i)) >= 0))
                i++;
            String t = s.substring(start, i);
            if (t.equals("true") || t.equals("false"))
                return Boolean.valueOf(t);
            if (t.equals("null"))
                return null;
            if (!t.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?"))
                throw new IOException("JSON: bad value at " + start);
            try
            {
                return Long.valueOf(t);
            } catch (NumberFormatException e) {
                return Double.valueOf(t);
            }
        }

        private String string() throws IOException
        {
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; sb.append(c))
            {
                if (c != '\\')
                    continue;
                c = s.charAt(i++);
                int k = "\"\\/bfnrt".indexOf(c);
                if (c == 'u')
                {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                }
                else if (k < 0)
                    throw new IOException("JSON: bad escape at " + (i - 1));
                else
                    c = "\"\\/\b\f\n\r\t".charAt(k);
            }
            return sb.toString();
        }
    }

    static void serialize(Object v, OutputStream out) throws IOException
    {
        out.write(write(v).getBytes(StandardCharsets.UTF_8));
    }

    public void serialize(OutputStream out) throws IOException
    {
        serialize(this, out);
    }

    public void serialize(OutputStream out, boolean pretty) throws IOException
    {
        serialize(this, out);
    }

    public void serialize(Writer writer) throws IOException
    {
        writer.write(write(this));
    }

    public void serialize(Writer writer, boolean pretty) throws IOException
    {
        writer.write(write(this));
    }

    public String serialize(boolean pretty) throws IOException
    {
        return write(this);
    }

    public String serialize() throws IOException
    {
        return write(this);
    }
}
