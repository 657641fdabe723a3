/*
 * Keeps JSON object members in insertion order and converts between JSON text and Java values.
 * parse drives the private Parser, which reads by recursive descent into JSONObject, JSONArray,
 * String, Long, Double, Boolean or null. write walks maps, collections and scalars recursively
 * into one StringBuilder. The serialize methods of both JSON types go through write, and the forms
 * taking an OutputStream encode its text as UTF-8.
 */
package madison.util.json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object; also holds the writer and the parser that JSONArray shares. The writer gives
 * compact text, or with pretty indented text, a member or element to a line.
 */
public class JSONObject extends LinkedHashMap<String, Object> implements JSONArtifact {

  /**
   * Only the final cast limits the result: text such as "[1]" fails the cast, which becomes an
   * IOException, while "null" returns null. IOExceptions the parser throws itself pass through
   * unwrapped.
   */
  public static JSONObject parse(String text) throws IOException {
    Parser parser = new Parser(text);
    try {
      Object value = parser.value();
      // Trailing blanks and control characters are skipped; anything else after the value, as in
      // "{} x", is rejected.
      while (parser.pos < text.length() && text.charAt(parser.pos) <= ' ')
        parser.pos++;
      if (parser.pos < text.length())
        throw new IOException("JSON: text after the value at " + parser.pos);
      return (JSONObject) value;
    } catch (RuntimeException e) {
      throw new IOException("JSON: bad text near " + parser.pos, e);
    }
  }

  static String write(Object value, boolean pretty) {
    StringBuilder sb = new StringBuilder();
    write(sb, value, pretty ? "" : null);
    return sb.toString();
  }

  // indent is the current line's indentation, or null for compact text.
  private static void write(StringBuilder sb, Object value, String indent) {
    // Each level adds two spaces. Pretty {"a":[1]} prints {, then "a": [ indented two, 1 indented
    // four, ] indented two, then }, one per line.
    String inner = (indent == null) ? null : indent + "  ";
    String lineBreak = (indent == null) ? "" : "\n" + inner;
    String lastBreak = (indent == null) ? "" : "\n" + indent;
    if (value == null || value instanceof Number || value instanceof Boolean)
      sb.append(value);
    else if (value instanceof Map) {
      // The separator starts as the opening bracket and becomes a comma after the first member, so
      // an empty map leaves it unchanged and prints {} with no line break.
      char separator = '{';
      for (Object member : ((Map) value).entrySet()) {
        Map.Entry entry = (Map.Entry) member;
        sb.append(separator).append(lineBreak);
        quote(sb, String.valueOf(entry.getKey()));
        sb.append((indent == null) ? ":" : ": ");
        write(sb, entry.getValue(), inner);
        separator = ',';
      }
      sb.append(separator == '{' ? "{}" : lastBreak + "}");
    }
    else if (value instanceof Collection) {
      char separator = '[';
      for (Object element : (Collection) value) {
        sb.append(separator).append(lineBreak);
        write(sb, element, inner);
        separator = ',';
      }
      sb.append(separator == '[' ? "[]" : lastBreak + "]");
    }
    else
      quote(sb, value.toString());
  }

  private static void quote(StringBuilder sb, String text) {
    sb.append('"');
    for (char ch : text.toCharArray()) {
      int escape = "\"\\\n\r\t\b\f".indexOf(ch);
      if (escape >= 0)
        sb.append('\\').append("\"\\nrtbf".charAt(escape));
      else if (ch < ' ')
        sb.append(String.format("\\u%04x", (int) ch));
      else
        sb.append(ch);
    }
    sb.append('"');
  }

  // Reads one value; running off the end throws StringIndexOutOfBoundsException, which parse
  // turns into an IOException.
  private static final class Parser {
    private final String text;
    int pos;

    Parser(String text) {
      this.text = text;
    }

    private char next() {
      while (text.charAt(pos) <= ' ')
        pos++;
      return text.charAt(pos++);
    }

    private void expect(char expected) throws IOException {
      if (next() != expected)
        throw new IOException("JSON: '" + expected + "' expected at " + (pos - 1));
    }

    Object value() throws IOException {
      char ch = next();
      if (ch == '{') {
        JSONObject object = new JSONObject();
        if (next() == '}')
          return object;
        pos--;
        do {
          expect('"');
          String key = string();
          expect(':');
          // A repeated key keeps its first position but takes the later value, as a LinkedHashMap
          // put does.
          object.put(key, value());
        } while ((ch = next()) == ',');
        pos--;
        expect('}');
        return object;
      }
      if (ch == '[') {
        JSONArray array = new JSONArray();
        if (next() == ']')
          return array;
        pos--;
        do
          array.add(value());
        while ((ch = next()) == ',');
        pos--;
        expect(']');
        return array;
      }
      if (ch == '"')
        return string();
      // The token runs over letters, digits, plus, minus and dot; an empty token, as after the
      // comma in [1,], fails the number pattern.
      int start = --pos;
      while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "+-.".indexOf(text.charAt(pos)) >= 0))
        pos++;
      String token = text.substring(start, pos);
      if (token.equals("true") || token.equals("false"))
        return Boolean.valueOf(token);
      if (token.equals("null"))
        return null;
      if (!token.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?"))
        throw new IOException("JSON: bad value at " + start);
      try {
        // Integers that fit a long give a Long; 1.5, 1e3 or 9223372036854775808 fail Long parsing
        // and give a Double.
        return Long.valueOf(token);
      } catch (NumberFormatException e) {
        return Double.valueOf(token);
      }
    }

    private String string() throws IOException {
      StringBuilder sb = new StringBuilder();
      // Called with pos just past the opening quote. After each pass, including a continue, the
      // update appends ch, so a decoded escape is appended in place of the backslash pair.
      for (char ch; (ch = text.charAt(pos++)) != '"'; sb.append(ch)) {
        if (ch != '\\')
          continue;
        ch = text.charAt(pos++);
        int escape = "\"\\/bfnrt".indexOf(ch);
        if (ch == 'u') {
          // Takes exactly four hex digits as one char, so a surrogate pair arrives as two escapes;
          // non-hex text throws NumberFormatException, which parse wraps.
          ch = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
          pos += 4;
        }
        else if (escape < 0)
          throw new IOException("JSON: bad escape at " + (pos - 1));
        else
          ch = "\"\\/\b\f\n\r\t".charAt(escape);
      }
      return sb.toString();
    }
  }

  static void serialize(Object value, OutputStream out, boolean pretty) throws IOException {
    out.write(write(value, pretty).getBytes(StandardCharsets.UTF_8));
  }

  public void serialize(OutputStream out) throws IOException {
    serialize(this, out, false);
  }

  public void serialize(OutputStream out, boolean pretty) throws IOException {
    serialize(this, out, pretty);
  }

  public void serialize(Writer writer) throws IOException {
    writer.write(write(this, false));
  }

  public void serialize(Writer writer, boolean pretty) throws IOException {
    writer.write(write(this, pretty));
  }

  public String serialize(boolean pretty) throws IOException {
    return write(this, pretty);
  }

  public String serialize() throws IOException {
    return write(this, false);
  }
}
