/*
 * Contract for objects that encode themselves to a JSONObject and restore themselves from one
 * through a JSONSerializer, and that report two type codes.
 */
package madison.util.json;

public interface JSONSerializable {
  
  public JSONObject encodeJSON(JSONSerializer javascriptSerializer) throws JSONException;
  
  public void decodeJSON(JSONSerializer javascriptSerializer, JSONObject value) throws JSONException;
  
  public String getJSONMetaTypeCode();
  
  public String getJSONTypeCode();
}
