// Stand-in for the repository client API (repository session); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * Session contract for objects, queries, types, server methods, server config and transactions,
 * implemented here by DfSession.
 */
public interface IDfSession
{
    String getDocbaseName() throws DfException;

    String getServerVersion() throws DfException;

    IDfTypedObject getServerConfig() throws DfException;

    void reInit(String serverConfigName) throws DfException;

    IDfPersistentObject newObject(String typeName) throws DfException;

    IDfPersistentObject getObject(IDfId id) throws DfException;

    IDfPersistentObject getObjectByQualification(String qualification) throws DfException;

    IDfEnumeration getObjectsByQuery(String dql, String typeName) throws DfException;

    IDfType getType(String typeName) throws DfException;

    IDfCollection apply(String objectId, String command, IDfList argNames, IDfList dataTypes, IDfList values)
            throws DfException;

    boolean isTransactionActive() throws DfException;

    void beginTrans() throws DfException;

    void commitTrans() throws DfException;

    void abortTrans() throws DfException;
}
