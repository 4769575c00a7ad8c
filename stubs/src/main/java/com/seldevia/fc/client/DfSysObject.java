// Stand-in for the repository client API's system object: a working copy of one stored object of
// the stand-in repository. save() writes the copy back, revert() reads it again.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Working copy of one stored object: save writes it to the repository, revert reloads it, destroy
 * deletes it by id.
 */
public class DfSysObject extends DfTypedObject implements IDfSysObject
{
    private IDfId m_objectId;
    private String m_typeName;
    private boolean m_new;

    void bind(DfSession session, String typeName, IDfId id, boolean isNew)
    {
        m_session = session;
        m_typeName = typeName;
        m_objectId = id;
        m_new = isNew;
    }

    public IDfId getObjectId()
    {
        return m_objectId;
    }

    public IDfSession getSession()
    {
        return m_session;
    }

    public boolean isNew()
    {
        return m_new;
    }

    public void save() throws DfException
    {
        m_session.getRepository().store(this, m_typeName);
        m_new = false;
    }

    public void revert() throws DfException
    {
        if (!m_new)
            m_values = m_session.getRepository().storedValues(m_objectId);
    }

    public void destroy() throws DfException
    {
        m_session.getRepository().delete(m_objectId);
    }

    public void destroyAllVersions() throws DfException
    {
        destroy();
    }

    public String getObjectName() throws DfException
    {
        return getString("object_name");
    }

    public void setObjectName(String name) throws DfException
    {
        setString("object_name", name);
    }

    public boolean isCheckedOut() throws DfException
    {
        // Always false in this stub; a real object reports true while checked out.
        return false;
    }

    public String getFile(String path) throws DfException
    {
        return m_session.getRepository().writeContent(m_objectId, path);
    }

    public int getPageCount() throws DfException
    {
        return m_session.getRepository().contentCount(m_objectId);
    }
}
