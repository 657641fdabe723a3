package madison.mpi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import madison.util.json.JSONException;
import madison.util.json.JSONObject;
import madison.util.json.JSONSerializer;

/**
 * The abstract class for JavaBean wrappers
 **/
public abstract class RowBean extends SegDefBean
{
    // Constant values used (in table and database) to express a boolean
    protected static final String FIELD_VALUE_YES = "Y";
    /**
     * Boolean fields are stored as these one-letter codes in both the table and the database.
     */
    protected static final String FIELD_VALUE_NO = "N";
    
    protected SegDef        m_segDef;
    
    protected RowBean() 
    {
    }
    
    /**
     * An unknown segCode only prints a message here; init then throws NullPointerException, so the
     * constructor never returns a bean without a segment definition.
     */
    public RowBean(String segCode) 
    {
        Meta meta = Meta.getInstance();
        SegDef segDef = meta.getSegDefByCode(segCode);
        if( segDef == null )
            System.err.println("RowBean: invalid segCode: " + segCode);
        init(segDef, false);
    }
    
    /**
     * segDef must not be null: init prints a message and throws NullPointerException instead of
     * storing it.
     */
    protected void init(SegDef segDef, boolean fDefaults)
    {
        if( segDef == null )
        {
            System.err.println("RowBean:init: invalid segDef");
            throw new NullPointerException();
        }
        m_segDef = segDef;
    }

    // Base version: decodes every field of the segment definition
    public void decodeJSON(JSONSerializer jsonSerializer, JSONObject json)
                throws JSONException
    {
        // Superclass fields are decoded first, then every field of the segment definition in
        // field-number order.
        super.decodeJSON(jsonSerializer, json);
        
        for (int i=0; i<m_segDef.getFldDefCnt(); i++)
        {
            FldDef fldDef = m_segDef.getFldDefByNo(i);
            String fldName = fldDef.getFldName();
            Object value = json.get(fldName);
            
            if(value != null)
            {
                // Dates travel as epoch milliseconds, and Long.MIN_VALUE marks a null date,
                // matching encodeJSON. For example, 0 decodes to the epoch instant, while
                // Long.MIN_VALUE decodes to null.
                if (fldDef.getFldType() == FldType.DATE)
                {
                    long tempDate = ((Number)value).longValue();
                    if (tempDate == Long.MIN_VALUE)
                        value = null;
                    else
                        value = new Date(tempDate);
                }
                else if (fldDef.getFldType() == FldType.INT)
                {
                    // Numbers are narrowed to the field's declared width whatever numeric type the
                    // JSON gave. For example, 3.7 becomes 3, and 4294967297L becomes 1 as an int.
                    value = new Integer(((Number)value).intValue());
                }
                else if (fldDef.getFldType() == FldType.LONG)
                {
                    value = new Long(((Number)value).longValue());
                }
                else if (fldDef.getFldType() == FldType.SHORT)
                {
                    value = new Short(((Number)value).shortValue());
                }
            }
            // This runs for every field, so a field with a null value is set to null rather than
            // left as it was.
            setValue(fldDef, value);
        }// end:for(all FldDef's)
    }
    
    // Base version: encodes every field of the segment definition,
    // a null date is written as Long.MIN_VALUE
    public JSONObject encodeJSON(JSONSerializer jsonSerializer)
                throws JSONException
    {
        JSONObject json = super.encodeJSON(jsonSerializer);
        for (int i=0; i<m_segDef.getFldDefCnt(); i++)
        {
            FldDef fldDef = m_segDef.getFldDefByNo(i);
            String fldName = fldDef.getFldName();
            Object value = getValue(fldDef);
            
            // A date is written as getTime(), so decodeJSON can tell a null date from a real one.
            if (fldDef.getFldType() == FldType.DATE)
            {
                Long tempDate = new Long(Long.MIN_VALUE);
                if (value != null)
                    tempDate = new Long(((Date)value).getTime());
                value = tempDate;
            }
            json.put(fldName, value);
        }// end:for(all FldDef's)
        
        return json;
    }

    /**
     * Dynamic fields are read by field name, and only from a DynamicFieldBean; otherwise a message
     * is printed and null is returned. Other fields are read through their property name.
     */
    public Object getValue(FldDef fldDef)
    {
        Object value = null;
        if (fldDef.isDynamic())
        {
            if(this instanceof DynamicFieldBean)
            {
                value = ((DynamicFieldBean)this).get(fldDef.getFldName());
            }
            else
            {
                System.err.println("RowBean:getValue: unable to get value " +
                            "for dynamic field: " + fldDef.getFldName());
            }
        }
        else
        {
            value = getValue(fldDef.getPropertyName());
        }
        return value;
    }
    
    /**
     * This mirrors getValue. For a dynamic field on a bean that is not a DynamicFieldBean, the
     * value is dropped after a message. Other fields pass the field's class array along with the
     * property name.
     */
    public void setValue(FldDef fldDef, Object value)
    {
        if (fldDef.isDynamic())
        {
            if(this instanceof DynamicFieldBean)
            {
                ((DynamicFieldBean)this).set(fldDef.getFldName(), value);
            }
            else
            {
                System.err.println("RowBean:setValue: unable to set value " +
                            "for dynamic field: " + fldDef.getFldName());
            }
        }
        else
        {
            Class[] classArray = fldDef.getClassArrayType();
            setValue(fldDef.getPropertyName(), classArray, value);
        }
    }
    
    /**
     * Returns the value of the given field, known by the given FldDef,
     * of this Row, as a String. Particularly useful when the input field's
     * value type is not known at compile time (the FldDef actually provides
     * a way to detect the field type).
     * Can be overridden by subclasses to provide custom
     * string formatting, or a different way of accessing data.
     * @return The String value of the field represented by the given FldDef.
     */
    public String getAsString(FldDef fldDef)
    {
        // A null value gives "", not null. The casts below expect the stored value to match the
        // field type; a mismatch throws ClassCastException.
        Object value = getValue(fldDef);
        if(value == null)
            return "";
        
        FldType fldType = fldDef.getFldType();
        if(fldType == FldType.STRING)       return (String)value;
        else if(fldType == FldType.INT)     return ((Integer)value).toString();
        else if(fldType == FldType.LONG)    return ((Long)value).toString();
        else if(fldType == FldType.SHORT)   return ((Short)value).toString();
        else if(fldType == FldType.DATE)
        {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // uses the same pattern that setAsString parses, so a round trip keeps whole seconds
            // and drops milliseconds.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return df.format((Date)value);
        }
        else throw new IllegalArgumentException("FldDef.fldType: " +
                    fldType.toString());
    }// end:getAsString(FldDef)

    /**
     * Assigns the given String value to the field represented by
     * the given FldDef (assigns it to the correct type).
     * Can be overridden by subclasses to provide custom string formatting and parsing,
     * and/or a different way of accessing data.
     */
    public void setAsString(FldDef fldDef, String value)
    {
        // Null and "" count alike. A string field gets "", a numeric field gets 0, and a date
        // field is left unchanged. Unparseable or out-of-range numbers throw
        // NumberFormatException; for example, "40000" fails for a SHORT field.
        boolean nullOrEmpty = (value == null || value.length() == 0);
        FldType fldType = fldDef.getFldType();
        if(fldType == FldType.STRING)           setValue(fldDef, (nullOrEmpty)?
                                                    "" :
                                                    value);
        else if(fldType == FldType.INT)         setValue(fldDef, (nullOrEmpty)?
                                                    new Integer(0) :
                                                    new Integer(Integer.parseInt(value)));
        else if(fldType == FldType.LONG)        setValue(fldDef, (nullOrEmpty)?
                                                    new Long(0) :
                                                    new Long(Long.parseLong(value)));
        else if(fldType == FldType.SHORT)       setValue(fldDef, (nullOrEmpty)?
                                                    new Short((short) 0) :
                                                    new Short(Short.parseShort(value)));
        else if(fldType == FldType.DATE)        {
            // An empty date makes no setValue call at all, so the field keeps its previous value.
            if (!nullOrEmpty)
            {
                Date dateValue;

                // Date as a String should always be in the format:
                //      "yyyy-MM-dd HH:mm:ss"
                SimpleDateFormat df =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try
                {
                    // The formatter is lenient and uses the default time zone, so an out-of-range
                    // part such as month 13 rolls over instead of failing. parse also ignores any
                    // text after a valid prefix.
                    dateValue = df.parse(value);
                } catch (ParseException ex) {
                    throw new IllegalArgumentException("Date As String: " +
                                value);
                }
                setValue(fldDef, dateValue);
            }
        }
        else                                    throw new IllegalArgumentException("FldDef.fldType: " + fldType.toString());
    }// end:setAsString(FldDef, String)

    /**
     * Unlike init, this accepts null. toString, getValue-based encoding and decoding then fail on
     * the first use of m_segDef.
     */
    protected void setSegDef(SegDef segDef)
    {
        m_segDef = segDef;
    }
    
    public SegDef getSegDef()
    {
        return m_segDef;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        // The output is the segment code, then " name:value" for each field, with null shown as
        // "null", then the superclass string.
        sb.append(m_segDef.getSegCode());

        for(int i = 0; i < m_segDef.getFldDefCnt(); i++)
        {
            FldDef fldDef = m_segDef.getFldDefByNo(i);
            String fldName = fldDef.getFldName();
            Object value = getValue(fldDef);
            sb.append(" ").append(fldName).append(":").append(value);
        }
        sb.append(super.toString());
        return sb.toString();
    }
}// end:RowBean
