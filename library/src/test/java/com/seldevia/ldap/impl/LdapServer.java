/*
 * Runs an in-memory LDAP directory for the tests, listening on the loopback address. The
 * constructor configures the base DNs, the bind credentials and a merged schema. It adds a plain
 * listener named "ldap" and any extra listeners the caller passes, loads directory.ldif, and
 * starts listening. port() and port(String) report the ports the system chose, and close shuts the
 * server down.
 */
package com.seldevia.ldap.impl;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.Schema;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** UnboundID's in-memory directory server on loopback with the test directory. */
public final class LdapServer implements AutoCloseable
{
    /**
     * The only bind credentials the server accepts; SSL tests copy them into their configs.
     */
    public static final String BIND_DN = "cn=Directory Manager";
    public static final String PASSWORD = "password";
    /**
     * The two base DNs under which the server holds entries.
     */
    static final String BASE = "dc=example,dc=com";
    static final String AD_SCHEMA = "cn=Schema,cn=Configuration,dc=example,dc=net";

    private final InMemoryDirectoryServer m_server;

    /**
     * Extra listeners, such as LDAPS ones, are added beside the plain listener and must have names
     * other than "ldap".
     */
    public LdapServer(InMemoryListenerConfig... extraListeners) throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE, AD_SCHEMA);
        config.addAdditionalBindCredentials(BIND_DN, PASSWORD);
        // Adds the entries of schema.ldif to the standard schema so that the test entries
        // validate.
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), Schema.getSchema(resource("schema.ldif"))));
        List<InMemoryListenerConfig> listeners = new ArrayList<InMemoryListenerConfig>();
        // Port 0 lets the system pick a free port; the null socket factory makes it plain LDAP.
        listeners.add(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        listeners.addAll(Arrays.asList(extraListeners));
        config.setListenerConfigs(listeners);
        m_server = new InMemoryDirectoryServer(config);
        // The true flag clears any existing entries before the LDIF is loaded.
        m_server.importFromLDIF(true, resource("directory.ldif"));
        m_server.startListening();
    }

    private static File resource(String name) throws Exception
    {
        // Resources live under /ldap/ on the test classpath; going through a URI yields a usable
        // File path.
        return new File(LdapServer.class.getResource("/ldap/" + name).toURI());
    }

    public int port()
    {
        return m_server.getListenPort("ldap");
    }

    /**
     * Looks up the port of a listener by the name it was created with.
     */
    int port(String listener)
    {
        return m_server.getListenPort(listener);
    }

    public void close()
    {
        // The true flag also closes open client connections.
        m_server.shutDown(true);
    }
}
