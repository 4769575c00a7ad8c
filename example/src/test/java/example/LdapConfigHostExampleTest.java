/*
 * Runs the whole example host against an in-memory LDAP server loaded from example.ldif on a
 * loopback port, captures its standard output and checks that each step printed its expected text.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** J18: the example host runs every step against the LDIF that ships beside it. */
class LdapConfigHostExampleTest
{
    @Test
    void runsAgainstTheExampleDirectory() throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "password");
        // Port 0 lets the system pick a free port, which getListenPort reads back when run is
        // called.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // The true argument clears the directory before loading, and the LDIF path is resolved
        // against the test's working directory.
        server.importFromLDIF(true, "example.ldif");
        server.startListening();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try
        {
            // Output is captured with autoflush in UTF-8 and decoded the same way below; the
            // finally block restores System.out and stops the server even when run throws.
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            LdapConfigHostExample.run("localhost", server.getListenPort(), "cn=Directory Manager", "password", "dc=example,dc=com");
        }
        finally
        {
            System.setOut(out);
            server.shutDown(true);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("state: ENABLED"), text);
        assertTrue(text.contains(": ok"), text);
        // The object class list is expected to print its names in lower case.
        assertTrue(text.contains("inetorgperson"), text);
        assertTrue(text.contains("J.Smith1") && text.contains("A.Lee1"), text);
        assertTrue(text.contains("-source_directory \"example ldap\""), text);
    }
}
