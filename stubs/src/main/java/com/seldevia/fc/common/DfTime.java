// Stand-in for the repository client API's time value.
package com.seldevia.fc.common;

import java.util.Date;

public class DfTime implements IDfTime
{
    private final Date m_date;

    public DfTime(Date date)
    {
        m_date = new Date(date.getTime());
    }

    public Date getDate()
    {
        return new Date(m_date.getTime());
    }

    @Override
    public String toString()
    {
        return m_date.toString();
    }
}
