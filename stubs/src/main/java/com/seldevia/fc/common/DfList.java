// Stand-in for the repository client API's list: an ordered list of values.
package com.seldevia.fc.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list backed by an ArrayList; get checks the index, and findIdIndex matches ids
 * case-insensitively through compareTo, giving -1 when absent.
 */
public class DfList implements IDfList
{
    private final List<Object> m_values;

    public DfList()
    {
        m_values = new ArrayList<Object>();
    }

    public DfList(int capacity)
    {
        m_values = new ArrayList<Object>(capacity);
    }

    public DfList(List<?> values)
    {
        m_values = new ArrayList<Object>(values);
    }

    public int getCount()
    {
        return m_values.size();
    }

    public Object get(int index) throws DfException
    {
        if (index < 0 || index >= m_values.size())
            throw new DfException("List index " + index + " is out of range (count " + m_values.size() + ")");
        return m_values.get(index);
    }

    public String getString(int index) throws DfException
    {
        Object value = get(index);
        return value == null ? null : value.toString();
    }

    public void append(Object value) throws DfException
    {
        m_values.add(value);
    }

    public void appendString(String value) throws DfException
    {
        m_values.add(value);
    }

    public void removeAll() throws DfException
    {
        m_values.clear();
    }

    public int findIndex(Object value) throws DfException
    {
        return m_values.indexOf(value);
    }

    public int findIdIndex(IDfId id) throws DfException
    {
        for (int i = 0; i < m_values.size(); i++)
        {
            Object value = m_values.get(i);
            if (value instanceof IDfId && id != null && ((IDfId) value).compareTo(id) == 0)
                return i;
        }
        return -1;
    }

    public int findStringIndex(String value) throws DfException
    {
        return m_values.indexOf(value);
    }

    @Override
    public String toString()
    {
        return m_values.toString();
    }
}
