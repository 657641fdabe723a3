package madison.mpi;

import madison.util.json.JSONException;
import madison.util.json.JSONObject;
import madison.util.json.JSONSerializable;
import madison.util.json.JSONSerializer;

/**
 * Reads and writes bean properties through their public getters and setters.
 */
public abstract class Bean implements JSONSerializable
{
    public JSONObject encodeJSON(JSONSerializer jsonSerializer) throws JSONException
    {
        return new JSONObject();
    }

    public void decodeJSON(JSONSerializer jsonSerializer, JSONObject json) throws JSONException
    {
    }

    // Null when there is no such getter or it fails.
    public Object getValue(String property)
    {
        try
        {
            return getClass().getMethod("get" + property).invoke(this);
        } catch (Exception ex) {
            return null;
        }
    }

    // A missing setter, a failing one or a null for a primitive parameter leaves the value as it is.
    public void setValue(String property, Class[] types, Object value)
    {
        try
        {
            getClass().getMethod("set" + property, types).invoke(this, value);
        } catch (Exception ex) {
        }
    }

    public String toString()
    {
        return "";
    }
}
