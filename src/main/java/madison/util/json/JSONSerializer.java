package madison.util.json;

/**
 * Turns JSONSerializable objects into JSONObjects and back; "T" names the class in the package
 * given to the constructor, "M" its meta type code.
 */
public class JSONSerializer {

  private final String m_packageName;

  public JSONSerializer(String packageName) {
    m_packageName = packageName;
  }

  public JSONObject toJSONObject(JSONSerializable serializable) throws JSONException {
    JSONObject json = new JSONObject();
    json.put("M", serializable.getJSONMetaTypeCode());
    json.put("T", serializable.getJSONTypeCode());
    json.putAll(serializable.encodeJSON(this));
    return json;
  }

  public JSONSerializable fromJSONObject(JSONObject json) throws JSONException {
    JSONSerializable serializable;
    try {
      serializable = (JSONSerializable) Class.forName(m_packageName + "." + json.get("T"))
          .getConstructor().newInstance();
    } catch (Exception e) {
      throw new JSONException();
    }
    serializable.decodeJSON(this, json);
    return serializable;
  }
}
