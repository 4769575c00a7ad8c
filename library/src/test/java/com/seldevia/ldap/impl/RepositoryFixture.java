/*
 * Gives each test a fresh repository in its temporary directory, with the LDAP config type bound
 * to DfLdapConfig, and a config module holding the session. setUpRepository runs before every
 * test, so no state carries over between tests. The helpers then create configs with the fields
 * that save needs, save them, create locations, re-read objects by id, and build or print lists of
 * configs.
 */
package com.seldevia.ldap.impl;

import com.seldevia.fc.client.DfRepository;
import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DirectoryType;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.ImportMode;

import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** The host's part for tests: a stand-in repository, DfLdapConfig registered, a module holding the session. */
abstract class RepositoryFixture
{
    static final String REPOSITORY = "testrepo";

    /**
     * JUnit creates a new directory for each test, so each test also gets its own repository files
     * under it.
     */
    @TempDir
    Path m_dir;
    DfRepository m_repository;
    IDfSession m_session;
    DfLdapConfigModule m_module;

    @BeforeEach
    void setUpRepository() throws Exception
    {
        m_repository = new DfRepository(REPOSITORY, m_dir.resolve("config").toString());
        // The binding is needed so that newObject for this type returns an object that can be cast
        // to IDfLdapConfig.
        m_repository.registerTypeClass("dm_ldap_config", DfLdapConfig.class.getName());
        m_session = m_repository.newSession();
        m_module = new DfLdapConfigModule();
        // The module works through this session, so tests must use the same session for the
        // objects they pass to it.
        m_module.setSession(m_session);
    }

    /** A config with the fields that save() requires. */
    IDfLdapConfig newConfig(String name, String host, int port) throws Exception
    {
        // The cast depends on the type registration made in setUpRepository.
        IDfLdapConfig config = (IDfLdapConfig) m_session.newObject("dm_ldap_config");
        config.setName(name);
        config.setHost(host);
        config.setPort(port);
        config.setBindDn("cn=Directory Manager");
        // This password is what LdapConfigTest expects to read back after a save.
        config.setBindPassword("secret");
        config.setDirectoryType(DirectoryType.SUN_ONE);
        config.setImportMode(ImportMode.USERS_AND_GROUPS);
        return config;
    }

    IDfLdapConfig savedConfig(String name) throws Exception
    {
        IDfLdapConfig config = newConfig(name, "ldap.example.com", 389);
        config.save();
        return config;
    }

    /**
     * The tests pass path type 0 for a certificate folder and 1 for a single certificate file.
     */
    IDfLocation location(String name, Path path, int pathType) throws Exception
    {
        IDfSysObject location = (IDfSysObject) m_session.newObject("dm_location");
        location.setObjectName(name);
        location.setString("file_system_path", path.toString());
        location.setInt("path_type", pathType);
        location.save();
        return (IDfLocation) location;
    }

    IDfLdapConfig fetch(IDfLdapConfig config) throws Exception
    {
        // Looks the object up again by id through the session instead of returning the object
        // passed in.
        return (IDfLdapConfig) m_session.getObject(config.getId());
    }

    static IDfList list(Object... values) throws Exception
    {
        IDfList list = new DfList();
        for (Object value : values)
            list.append(value);
        return list;
    }

    /** The names of a list of configs, joined by commas. */
    static String names(IDfList configs) throws Exception
    {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < configs.getCount(); i++)
            names.append(i == 0 ? "" : ",").append(((IDfLdapConfig) configs.get(i)).getName());
        return names.toString();
    }
}
