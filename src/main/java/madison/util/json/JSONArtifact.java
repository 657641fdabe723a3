/*
 * Declares how a JSON value writes itself out: to a byte stream, to a character writer, or as a
 * returned string, each with an optional pretty-print flag.
 */
package madison.util.json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public interface JSONArtifact {
  
  public void serialize(final OutputStream out) throws IOException;
  public void serialize(final OutputStream out, boolean pretty) throws IOException;

  public void serialize(final Writer writer) throws IOException;  
  public void serialize(final Writer writer, boolean pretty) throws IOException;
  
  public String serialize(boolean pretty) throws IOException;
  
  public String serialize() throws IOException;  
  
}
