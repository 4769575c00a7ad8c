// Stand-in for the repository client API's service module base: getSession() gives the session
// the host handed the module with setSession.
package com.seldevia.fc.client;

public class DfSingleDocbaseModule implements IDfModule
{
    private IDfSession m_session;

    public void setSession(IDfSession session)
    {
        m_session = session;
    }

    public IDfSession getSession() throws DfServiceException
    {
        if (m_session == null)
            throw new DfServiceException("No session has been handed to the module");
        return m_session;
    }
}
