/*
 * Tests the module's connection check over LDAPS against the in-memory server. A single server
 * runs for the whole class, with four LDAPS listeners whose certificates are trusted, signed by
 * another CA, issued for another host, or expired. Each test saves a config that points its SSL
 * port at one listener and its certificate location at a folder or a single file. The user
 * directory property is redirected to the temporary work directory for the whole class and
 * restored afterwards, because the check copies certificates under it.
 */
package com.seldevia.ldap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.TestCertificates;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11: checking a connection over SSL with the certificates of a repository location. */
class SslConnectionTest extends RepositoryFixture
{
    /**
     * Static so that it is shared by the BeforeAll and AfterAll methods and lasts for the whole
     * class.
     */
    @TempDir
    static Path s_work;
    private static LdapServer s_server;
    private static String s_previousUserDir;

    /**
     * Each LDAPS listener presents the given server certificate, with its issuer in the chain, on
     * a free loopback port.
     */
    private static InMemoryListenerConfig ldaps(String name, TestCertificates cert, TestCertificates issuer) throws Exception
    {
        return InMemoryListenerConfig.createLDAPSConfig(name, InetAddress.getLoopbackAddress(), 0,
                cert.serverSocketFactory(issuer), null);
    }

    @BeforeAll
    static void startServer() throws Exception
    {
        // setProperty returns the previous value, which stopServer puts back, or clears if there
        // was none.
        s_previousUserDir = System.setProperty(DfPreferences.USER_DIR, s_work.resolve("user").toString());
        Files.createDirectories(s_work.resolve("user"));
        TestCertificates ca = TestCertificates.ca("Test CA");
        TestCertificates otherCa = TestCertificates.ca("Other CA");
        // The folder location holds only the test CA, so certificates signed by the other CA
        // cannot be verified.
        TestCertificates.writePem(s_work.resolve("certdb").resolve("ca.pem"), ca.m_cert);
        TestCertificates.writePem(s_work.resolve("single").resolve("trusted.pem"), ca.m_cert);
        // good is signed by the trusted CA for localhost; untrusted is signed by a CA not in the
        // folder; wronghost is signed by the trusted CA for another host name; expired is signed
        // by the trusted CA for localhost but has expired.
        s_server = new LdapServer(
                ldaps("good", TestCertificates.server(ca, "localhost"), ca),
                ldaps("untrusted", TestCertificates.server(otherCa, "localhost"), otherCa),
                ldaps("wronghost", TestCertificates.server(ca, "otherhost.invalid"), ca),
                ldaps("expired", TestCertificates.expiredServer(ca, "localhost"), ca));
    }

    @AfterAll
    static void stopServer()
    {
        s_server.close();
        if (s_previousUserDir == null)
            System.clearProperty(DfPreferences.USER_DIR);
        else
            System.setProperty(DfPreferences.USER_DIR, s_previousUserDir);
    }

    private IDfLdapConfig sslConfig(String listener, IDfLocation location) throws Exception
    {
        // The plain port goes into the port field and the chosen listener's port into the SSL port
        // field.
        IDfLdapConfig config = newConfig("secure", "localhost", s_server.port());
        config.setBindDn(LdapServer.BIND_DN);
        config.setBindPassword(LdapServer.PASSWORD);
        config.setSSLEnabled(true);
        config.setSSLPort(s_server.port(listener));
        config.setCertdbLocation(location);
        config.save();
        return config;
    }

    @Test
    void trustedServerConnectsWithEitherLocationKind() throws Exception
    {
        IDfLocation folder = location("ldap_certdb", s_work.resolve("certdb"), 0);
        // Succeeds only if the handshake with the good listener passes.
        m_module.checkConnection(sslConfig("good", folder));
        // A folder location is copied into cert_dir under the user directory, and each file keeps
        // its own name.
        assertTrue(Files.isRegularFile(s_work.resolve("user").resolve("cert_dir").resolve("ca.pem")));

        IDfLocation file = location("ldap_certfile", s_work.resolve("single").resolve("trusted.pem"), 1);
        m_module.checkConnection(sslConfig("good", file));
        // A single-file location is copied with the repository name as a prefix, here
        // testrepo_trusted.pem.
        assertTrue(Files.isRegularFile(s_work.resolve("user").resolve("cert_dir").resolve(REPOSITORY + "_trusted.pem")));
    }

    @Test
    void untrustedWrongHostAndExpiredCertificatesAreRefused() throws Exception
    {
        IDfLocation folder = location("ldap_certdb", s_work.resolve("certdb"), 0);
        // All three listeners use the same trusted folder, so each refusal comes from the
        // certificate that listener presents.
        for (String listener : new String[]{"untrusted", "wronghost", "expired"})
        {
            IDfLdapConfig config = sslConfig(listener, folder);
            DfLdapException refused = assertThrows(DfLdapException.class, () -> m_module.checkConnection(config), listener);
            // All three kinds of refusal report the same message key, and the listener name labels
            // a failing pass.
            assertEquals("MSG_COMMUNICATION_EXCEPTION", refused.getMessage(), listener);
        }
    }

    @Test
    void sslPortZeroIsRefusedBeforeConnecting() throws Exception
    {
        IDfLdapConfig config = sslConfig("good", location("ldap_certdb", s_work.resolve("certdb"), 0));
        // The port is changed only on the object in memory, after the save; checkConnection must
        // read the field from that object.
        config.setSSLPort(0);
        DfLdapException refused = assertThrows(DfLdapException.class, () -> m_module.checkConnection(config));
        assertEquals("MSG_SSL_PORT_ERROR", refused.getMessage());
    }
}
