package madison.util.json;

/**
 * Turns JSONSerializable objects into JSONObjects and back; "T" names the class in the package
 * given to the constructor, "M" its meta type code.
 */
public class JSONSerializer
{
    private final String m_packageName;

    public JSONSerializer(String packageName)
    {
        m_packageName = packageName;
    }

    public JSONObject toJSONObject(JSONSerializable o) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("M", o.getJSONMetaTypeCode());
        json.put("T", o.getJSONTypeCode());
        json.putAll(o.encodeJSON(this));
        return json;
    }

    public JSONSerializable fromJSONObject(JSONObject json) throws JSONException
    {
        JSONSerializable o;
        try
        {
            o = (JSONSerializable) Class.forName(m_packageName + "." + json.get("T"))
                        .getConstructor().newInstance();
        } catch (Exception e) {
            throw new JSONException();
        }
        o.decodeJSON(this, json);
        return o;
    }
}
