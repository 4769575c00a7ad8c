// Stand-in for the repository client API's session on the in-memory repository (DfRepository):
// objects, queries, server methods, the cached server config and transactions whose abort puts
// the stored objects back as they were at begin.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.HashMap;
import java.util.Map;

/**
 * Session on the in-memory DfRepository: object calls go to the repository, the server config is
 * cached after its first lookup, and a transaction is a repository snapshot that abort restores.
 */
public class DfSession implements IDfSession
{
    private final DfRepository m_repository;
    private DfSysObject m_serverConfig;
    private Object m_transactionSnapshot;

    DfSession(DfRepository repository)
    {
        m_repository = repository;
    }

    DfRepository getRepository()
    {
        return m_repository;
    }

    public String getDocbaseName() throws DfException
    {
        return m_repository.getName();
    }

    /**
     * Fixed text chosen by the local OS name, unlike a real session, which reports the version of
     * the server it is connected to.
     */
    public String getServerVersion() throws DfException
    {
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        return "6.0.0000.0001 " + (windows ? "Win32.SQLServer" : "Linux.Oracle");
    }

    public IDfTypedObject getServerConfig() throws DfException
    {
        if (m_serverConfig == null)
            reInit(m_repository.getName());
        return m_serverConfig;
    }

    public void reInit(String serverConfigName) throws DfException
    {
        IDfPersistentObject serverConfig = getObjectByQualification("dm_server_config where object_name = '"
                + serverConfigName.replace("'", "''") + "'");
        if (serverConfig == null)
            throw new DfException("No server config named '" + serverConfigName + "'");
        m_serverConfig = (DfSysObject) serverConfig;
    }

    public IDfPersistentObject newObject(String typeName) throws DfException
    {
        return m_repository.newObject(this, typeName);
    }

    public IDfPersistentObject getObject(IDfId id) throws DfException
    {
        return m_repository.load(this, id);
    }

    public IDfPersistentObject getObjectByQualification(String qualification) throws DfException
    {
        return m_repository.findByQualification(this, qualification);
    }

    public IDfEnumeration getObjectsByQuery(String dql, String typeName) throws DfException
    {
        return m_repository.objectsByQuery(this, dql);
    }

    public IDfType getType(String typeName) throws DfException
    {
        if (!m_repository.hasType(typeName))
            throw new DfException("Type '" + typeName + "' does not exist");
        return new DfType(m_repository, m_repository.canonicalType(typeName));
    }

    public IDfCollection apply(String objectId, String command, IDfList argNames, IDfList dataTypes, IDfList values)
            throws DfException
    {
        if (!"DO_METHOD".equalsIgnoreCase(command))
            throw new DfException("Command '" + command + "' is not supported");
        Map<String, String> args = new HashMap<String, String>();
        for (int i = 0; i < argNames.getCount(); i++)
            args.put(String.valueOf(argNames.get(i)).toUpperCase(), String.valueOf(values.get(i)));
        return m_repository.runMethod(this, args.get("METHOD"), args.get("ARGUMENTS"));
    }

    public boolean isTransactionActive() throws DfException
    {
        return m_transactionSnapshot != null;
    }

    public void beginTrans() throws DfException
    {
        if (m_transactionSnapshot != null)
            throw new DfException("A transaction is already active");
        m_transactionSnapshot = m_repository.snapshot();
    }

    public void commitTrans() throws DfException
    {
        if (m_transactionSnapshot == null)
            throw new DfException("No transaction is active");
        m_transactionSnapshot = null;
    }

    public void abortTrans() throws DfException
    {
        if (m_transactionSnapshot == null)
            throw new DfException("No transaction is active");
        m_repository.restore(m_transactionSnapshot);
        m_transactionSnapshot = null;
        m_serverConfig = null;
    }
}
