/*
 * Checks dctmSSLSocket against an in-memory LDAPS server with two listeners. One presents a
 * certificate chained to a CA written into the certificate database directory; the other presents
 * one signed by an unrelated CA. The trusted listener must complete the handshake and answer a raw
 * bind request byte for byte. Connecting to the untrusted one must fail with IOException.
 */
package com.seldevia.ldap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.CryptoManager;

/** J17: the legacy SSL socket over the SSL library, trusting the CAs of the certificate database. */
class DctmSSLSocketTest
{
    /** An anonymous LDAP v3 bind request, message id 1. */
    private static final byte[] ANONYMOUS_BIND = {0x30, 0x0c, 0x02, 0x01, 0x01, 0x60, 0x07, 0x02, 0x01, 0x03, 0x04, 0x00, (byte) 0x80, 0x00};
    /** Its response: message id 1, bind response, result success. */
    private static final byte[] BIND_SUCCESS = {0x30, 0x0c, 0x02, 0x01, 0x01, 0x61, 0x07, 0x0a, 0x01, 0x00, 0x04, 0x00, 0x04, 0x00};

    @TempDir
    Path m_dir;

    @Test
    void handshakeWithTrustedServerOnlyAndBytesFlowBothWays() throws Exception
    {
        // Two independent CAs: only the first is written into certdb as ca.pem, so only servers
        // that it signed should be accepted.
        TestCertificates ca = TestCertificates.ca("Database CA");
        TestCertificates otherCa = TestCertificates.ca("Unknown CA");
        TestCertificates.writePem(m_dir.resolve("certdb").resolve("ca.pem"), ca.m_cert);
        // Before CryptoManager is initialized, ParamsAccess.getParams is expected to throw
        // IOException; initialize then points CryptoManager at the directory that holds the CA.
        assertThrows(IOException.class, ParamsAccess::getParams);
        CryptoManager.initialize(m_dir.resolve("certdb").toString());

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Both listeners use port 0 and certificates for localhost, so they differ only in the
        // signing CA; their ports are then looked up by listener name.
        config.setListenerConfigs(
                InMemoryListenerConfig.createLDAPSConfig("trusted", InetAddress.getLoopbackAddress(), 0,
                        TestCertificates.server(ca, "localhost").serverSocketFactory(ca), null),
                InMemoryListenerConfig.createLDAPSConfig("untrusted", InetAddress.getLoopbackAddress(), 0,
                        TestCertificates.server(otherCa, "localhost").serverSocketFactory(otherCa), null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.startListening();
        try
        {
            // The try-with-resources block closes this socket before the untrusted attempt starts.
            try (dctmSSLSocket socket = new dctmSSLSocket("localhost", server.getListenPort("trusted")))
            {
                socket.getOutputStream().write(ANONYMOUS_BIND);
                socket.getOutputStream().flush();
                byte[] response = new byte[BIND_SUCCESS.length];
                // readFully blocks until the full response length has arrived, so a short reply
                // fails with EOFException instead of comparing a partial array.
                new DataInputStream(socket.getInputStream()).readFully(response);
                assertArrayEquals(BIND_SUCCESS, response);
            }
            // The handshake failure is expected from the constructor; close only runs if the
            // connection unexpectedly succeeds.
            assertThrows(IOException.class, () -> new dctmSSLSocket("localhost", server.getListenPort("untrusted")).close());
        }
        finally
        {
            server.shutDown(true);
        }
    }
}
