// Stand-in for the repository client API's query result: rows of attribute values, read one row
// at a time after next().
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DfCollection extends DfTypedObject implements IDfCollection
{
    private final Iterator<Map<String, List<Object>>> m_rows;

    DfCollection(DfSession session, List<Map<String, List<Object>>> rows)
    {
        m_session = session;
        m_rows = rows.iterator();
    }

    public boolean next() throws DfException
    {
        if (!m_rows.hasNext())
            return false;
        m_values = copy(m_rows.next());
        return true;
    }

    public void close() throws DfException
    {
    }
}
