// Stand-in for the repository client API: attribute values by name, each attribute a list of
// values (a single attribute holds at most one). An unset value reads as null from getString,
// 0 from getInt, false from getBoolean and the null id from getId.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attribute store keyed by lower-cased name, each value list created on first use; single getters
 * read the first value and convert it (ids as their text, booleans as T or F, text parsed for
 * ints), single setters replace the whole list, repeating getters and remove check the index, and
 * a repeating setter overwrites in range or appends exactly at the end.
 */
public class DfTypedObject implements IDfTypedObject
{
    Map<String, List<Object>> m_values = new LinkedHashMap<String, List<Object>>();
    DfSession m_session;

    static Map<String, List<Object>> copy(Map<String, List<Object>> values)
    {
        Map<String, List<Object>> copy = new LinkedHashMap<String, List<Object>>();
        for (Map.Entry<String, List<Object>> entry : values.entrySet())
            copy.put(entry.getKey(), new ArrayList<Object>(entry.getValue()));
        return copy;
    }

    private List<Object> values(String attr)
    {
        String key = attr.toLowerCase();
        List<Object> list = m_values.get(key);
        if (list == null)
        {
            list = new ArrayList<Object>();
            m_values.put(key, list);
        }
        return list;
    }

    private Object value(String attr, int index) throws DfException
    {
        List<Object> list = values(attr);
        if (index < 0 || index >= list.size())
            throw new DfException("Index " + index + " of attribute '" + attr + "' is out of range (count " + list.size() + ")");
        return list.get(index);
    }

    private Object first(String attr)
    {
        List<Object> list = values(attr);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String asString(Object value)
    {
        if (value == null)
            return null;
        if (value instanceof IDfId)
            return ((IDfId) value).getId();
        if (value instanceof Boolean)
            return ((Boolean) value) ? "T" : "F";
        return value.toString();
    }

    private static int asInt(String attr, Object value) throws DfException
    {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number) value).intValue();
        try
        {
            return Integer.parseInt(asString(value).trim());
        }
        catch (NumberFormatException e)
        {
            throw new DfException("Attribute '" + attr + "' does not hold an integer: " + value, e);
        }
    }

    private static boolean asBoolean(Object value)
    {
        if (value instanceof Boolean)
            return (Boolean) value;
        String text = asString(value);
        return "T".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    private static IDfId asId(Object value)
    {
        if (value == null)
            return DfId.DF_NULLID;
        return (value instanceof IDfId) ? (IDfId) value : new DfId(asString(value));
    }

    private void set(String attr, int index, Object value) throws DfException
    {
        List<Object> list = values(attr);
        if (index == list.size())
            list.add(value);
        else if (index >= 0 && index < list.size())
            list.set(index, value);
        else
            throw new DfException("Index " + index + " of attribute '" + attr + "' is out of range (count " + list.size() + ")");
    }

    private void setSingle(String attr, Object value)
    {
        List<Object> list = values(attr);
        list.clear();
        if (value != null)
            list.add(value);
    }

    public String getString(String attr) throws DfException
    {
        return asString(first(attr));
    }

    public int getInt(String attr) throws DfException
    {
        return asInt(attr, first(attr));
    }

    public boolean getBoolean(String attr) throws DfException
    {
        return asBoolean(first(attr));
    }

    public IDfId getId(String attr) throws DfException
    {
        return asId(first(attr));
    }

    public IDfTime getTime(String attr) throws DfException
    {
        return (IDfTime) first(attr);
    }

    public IDfValue getValue(String attr) throws DfException
    {
        final String text = getString(attr);
        return new IDfValue()
        {
            public String asString()
            {
                return text;
            }
        };
    }

    public int getValueCount(String attr) throws DfException
    {
        return values(attr).size();
    }

    public String getRepeatingString(String attr, int index) throws DfException
    {
        return asString(value(attr, index));
    }

    public int getRepeatingInt(String attr, int index) throws DfException
    {
        return asInt(attr, value(attr, index));
    }

    public IDfId getRepeatingId(String attr, int index) throws DfException
    {
        return asId(value(attr, index));
    }

    public void setString(String attr, String value) throws DfException
    {
        setSingle(attr, value);
    }

    public void setInt(String attr, int value) throws DfException
    {
        setSingle(attr, value);
    }

    public void setBoolean(String attr, boolean value) throws DfException
    {
        setSingle(attr, value);
    }

    public void setId(String attr, IDfId value) throws DfException
    {
        setSingle(attr, value);
    }

    public void setTime(String attr, IDfTime value) throws DfException
    {
        setSingle(attr, value);
    }

    public void setRepeatingString(String attr, int index, String value) throws DfException
    {
        set(attr, index, value);
    }

    public void setRepeatingInt(String attr, int index, int value) throws DfException
    {
        set(attr, index, value);
    }

    public void setRepeatingId(String attr, int index, IDfId value) throws DfException
    {
        set(attr, index, value);
    }

    public void appendString(String attr, String value) throws DfException
    {
        values(attr).add(value);
    }

    public void appendInt(String attr, int value) throws DfException
    {
        values(attr).add(value);
    }

    public void appendId(String attr, IDfId value) throws DfException
    {
        values(attr).add(value);
    }

    public void remove(String attr, int index) throws DfException
    {
        value(attr, index);
        values(attr).remove(index);
    }

    public void removeAll(String attr) throws DfException
    {
        values(attr).clear();
    }

    public IDfSession getObjectSession()
    {
        return m_session;
    }
}
