// Stand-in for the repository client API's DQL query: runs the DQL on the session's stand-in
// repository, which answers only the forms the library sends.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfQuery implements IDfQuery
{
    private String m_dql;

    public void setDQL(String dql)
    {
        m_dql = dql;
    }

    public IDfCollection execute(IDfSession session, int queryType) throws DfException
    {
        if (!(session instanceof DfSession))
            throw new DfException("DfQuery runs only on a session of the stand-in repository");
        return ((DfSession) session).getRepository().query((DfSession) session, m_dql);
    }
}
