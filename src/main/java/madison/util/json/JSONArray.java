/*
 * Ordered list of JSON values whose serialize overloads all defer to JSONObject's static writer,
 * so arrays and objects print alike, compact unless pretty is true.
 */
package madison.util.json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;

/**
 * A JSON array, written by JSONObject's writer.
 */
public class JSONArray extends ArrayList<Object> implements JSONArtifact {

  public void serialize(OutputStream out) throws IOException {
    JSONObject.serialize(this, out, false);
  }

  public void serialize(OutputStream out, boolean pretty) throws IOException {
    JSONObject.serialize(this, out, pretty);
  }

  /**
   * The whole text is built as a String first and written to the Writer in one call; the
   * OutputStream forms encode it as UTF-8.
   */
  public void serialize(Writer writer) throws IOException {
    writer.write(JSONObject.write(this, false));
  }

  public void serialize(Writer writer, boolean pretty) throws IOException {
    writer.write(JSONObject.write(this, pretty));
  }

  public String serialize(boolean pretty) throws IOException {
    return JSONObject.write(this, pretty);
  }

  public String serialize() throws IOException {
    return JSONObject.write(this, false);
  }
}
