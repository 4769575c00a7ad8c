// Stand-in for the repository client API's object id: a 16-digit hex string, all zeros when null.
package com.seldevia.fc.common;

public class DfId implements IDfId
{
    public static final IDfId DF_NULLID = new DfId("0000000000000000");

    private final String m_id;

    public DfId(String id)
    {
        m_id = (id == null) ? "0000000000000000" : id.trim();
    }

    public String getId()
    {
        return m_id;
    }

    public boolean isObjectId()
    {
        return m_id.matches("[0-9a-fA-F]{16}") && !isNull();
    }

    public boolean isNull()
    {
        return m_id.length() == 0 || m_id.matches("0+");
    }

    public int compareTo(IDfId other)
    {
        return m_id.compareToIgnoreCase(other == null ? "" : other.getId());
    }

    @Override
    public String toString()
    {
        return m_id;
    }
}
