/*
 * Runs the module's LDAP work against one in-memory LdapServer shared by every test in the class.
 * It covers connection checks by config and by HostInfo, and browsing of object classes, search
 * bases and attributes for each directory type except OPENTEXT. It also validates object classes,
 * search bases, filters and attribute mappings, the mappings by evaluating them over the
 * directory's users. serverConfig builds and saves a config that points at the server's people and
 * groups entries. Results are lower-cased before comparison, so the assertions do not depend on
 * the letter case that the directory returns.
 */
package com.seldevia.ldap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.DirectoryType;
import com.seldevia.ldap.ExpressionType;
import com.seldevia.ldap.HostInfo;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.ImportMode;
import com.seldevia.ldap.MapType;
import com.seldevia.ldap.RejectMode;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J10, J12, J13, J14: the module's LDAP jobs against an in-memory LDAP server on loopback. */
class DirectoryJobsTest extends RepositoryFixture
{
    /**
     * Static, so the server starts once before all tests and closes after them; each test builds
     * its own configs against it.
     */
    private static LdapServer s_server;

    @BeforeAll
    static void startServer() throws Exception
    {
        s_server = new LdapServer();
    }

    @AfterAll
    static void stopServer()
    {
        s_server.close();
    }

    /**
     * Each call saves a new config named directory, with ou=people and ou=groups under the
     * server's base as user and group search bases and objectclass=* matching every entry below
     * them.
     */
    private IDfLdapConfig serverConfig(DirectoryType type) throws Exception
    {
        IDfLdapConfig config = newConfig("directory", "localhost", s_server.port());
        config.setBindDn(LdapServer.BIND_DN);
        config.setBindPassword(LdapServer.PASSWORD);
        config.setDirectoryType(type);
        config.setUserObjectClass("inetOrgPerson");
        config.setUserSearchBase("ou=people," + LdapServer.BASE);
        config.setUserSearchFilter("objectclass=*");
        config.setGroupObjectClass("groupOfNames");
        config.setGroupSearchBase("ou=groups," + LdapServer.BASE);
        config.setGroupSearchFilter("objectclass=*");
        config.save();
        return config;
    }

    private static List<String> lowerCase(IDfList list) throws Exception
    {
        List<String> values = new ArrayList<String>();
        // String.valueOf turns a null element into the text null instead of failing, and
        // Locale.ROOT keeps lower-casing independent of the default locale.
        for (int i = 0; i < list.getCount(); i++)
            values.add(String.valueOf(list.get(i)).toLowerCase(Locale.ROOT));
        return values;
    }

    private static HostInfo hostInfo(String host, int port, String bindDn, String password)
    {
        HostInfo info = new HostInfo();
        info.setHost(host);
        info.setPort(port);
        info.setBindDN(bindDn);
        info.setPassword(password);
        return info;
    }

    private static int freePort() throws Exception
    {
        // Returns a port that the system just assigned and released, used as a port with no server
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    @Test
    void checkConnection() throws Exception
    {
        // Both overloads, by config and by HostInfo, must succeed against the live server.
        m_module.checkConnection(serverConfig(DirectoryType.SUN_ONE));
        m_module.checkConnection(hostInfo("localhost", s_server.port(), LdapServer.BIND_DN, LdapServer.PASSWORD));

        DfLdapException wrongPassword = assertThrows(DfLdapException.class, () -> m_module.checkConnection(
                hostInfo("localhost", s_server.port(), LdapServer.BIND_DN, "wrong")));
        // Failures arrive as DfLdapException with a message key: a bad password gives
        // MSG_AUTHENTICATION_EXCEPTION, and a port with no listener gives
        // MSG_COMMUNICATION_EXCEPTION.
        assertEquals("MSG_AUTHENTICATION_EXCEPTION", wrongPassword.getMessage());
        int closedPort = freePort();
        DfLdapException noServer = assertThrows(DfLdapException.class, () -> m_module.checkConnection(
                hostInfo("localhost", closedPort, LdapServer.BIND_DN, LdapServer.PASSWORD)));
        assertEquals("MSG_COMMUNICATION_EXCEPTION", noServer.getMessage());

        // A blank host is rejected with a message that names ldap_host, even though the closed
        // port would fail as well.
        DfLdapException noHost = assertThrows(DfLdapException.class, () -> m_module.checkConnection(
                hostInfo(" ", closedPort, LdapServer.BIND_DN, LdapServer.PASSWORD)));
        assertTrue(noHost.getMessage().contains("ldap_host"));
    }

    @Test
    void browseEachDirectoryType() throws Exception
    {
        for (DirectoryType type : DirectoryType.values())
        {
            // OPENTEXT is left out of this loop.
            if (type == DirectoryType.OPENTEXT)
                continue;
            // ACTIVE_DIRECTORY and MICROSOFT_ADAM expect the user and securitygroup classes and an
            // objectguid attribute; every other type expects inetorgperson, person and
            // groupofuniquenames and no objectguid.
            boolean microsoft = type == DirectoryType.ACTIVE_DIRECTORY || type == DirectoryType.MICROSOFT_ADAM;
            IDfLdapConfig config = serverConfig(type);

            List<String> users = lowerCase(m_module.getUserObjectClassList(config));
            List<String> groups = lowerCase(m_module.getGroupObjectClassList(config));
            if (microsoft)
            {
                assertTrue(users.contains("organizationalperson") && users.contains("user"), type + " " + users);
                assertTrue(groups.contains("groupofnames") && groups.contains("securitygroup"), type + " " + groups);
            }
            else
            {
                assertTrue(users.contains("inetorgperson") && users.contains("person"), type + " " + users);
                assertTrue(groups.contains("groupofnames") && groups.contains("groupofuniquenames"), type + " " + groups);
            }
            // Both search base lists must offer the server's base DN, compared in lower case.
            assertTrue(lowerCase(m_module.getUserSearchBaseList(config)).contains(LdapServer.BASE), type.toString());
            assertTrue(lowerCase(m_module.fetchGroupSearchBase(config)).contains(LdapServer.BASE), type.toString());

            List<String> userAttributes = lowerCase(m_module.fetchUserLdapAttributes(config));
            assertTrue(userAttributes.contains("givenname") && userAttributes.contains("sn") && userAttributes.contains("mail"),
                    type + " " + userAttributes);
            // objectguid must appear for exactly the two types flagged above and be absent for all
            // the others, for users and groups alike.
            assertEquals(microsoft, userAttributes.contains("objectguid"), type.toString());
            List<String> groupAttributes = lowerCase(m_module.fetchGroupLdapAttributes(config));
            assertTrue(groupAttributes.contains("member"), type + " " + groupAttributes);
            assertEquals(microsoft, groupAttributes.contains("objectguid"), type.toString());
        }
    }

    @Test
    void browsingNeedsADirectoryType() throws Exception
    {
        // This unsaved config has a host, a port and an import mode but no directory type; both
        // browsing and attribute fetching refuse it.
        IDfLdapConfig config = (IDfLdapConfig) m_session.newObject("dm_ldap_config");
        config.setHost("localhost");
        config.setPort(s_server.port());
        config.setImportMode(ImportMode.USERS_ONLY);
        assertThrows(DfLdapException.class, () -> m_module.getUserObjectClassList(config));
        assertThrows(DfLdapException.class, () -> m_module.fetchUserLdapAttributes(config));
    }

    @Test
    void validateClassesBasesAndFilters() throws Exception
    {
        IDfLdapConfig config = serverConfig(DirectoryType.SUN_ONE);
        // Known user and group classes validate without error; an unknown class throws, and in the
        // user case the message names the missing user object class.
        m_module.validate(config, "inetOrgPerson", ExpressionType.USER_OBJECT_CLASS);
        m_module.validate(config, "groupOfNames", ExpressionType.GROUP_OBJECT_CLASS);
        DfLdapException unknownClass = assertThrows(DfLdapException.class,
                () -> m_module.validate(config, "noSuchClass", ExpressionType.USER_OBJECT_CLASS));
        assertEquals("No matching user object class found", unknownClass.getMessage());
        assertThrows(DfLdapException.class, () -> m_module.validate(config, "noSuchClass", ExpressionType.GROUP_OBJECT_CLASS));

        String people = "ou=people," + LdapServer.BASE;
        // A search base that exists validates to a list holding just that DN; a base with no entry
        // throws.
        assertEquals(List.of(people), lowerCase(m_module.validate(config, people, ExpressionType.USER_SEARCH_BASE)));
        assertEquals(List.of("ou=groups," + LdapServer.BASE),
                lowerCase(m_module.validate(config, "ou=groups," + LdapServer.BASE, ExpressionType.GROUP_SEARCH_BASE)));
        assertThrows(DfLdapException.class,
                () -> m_module.validate(config, "ou=nowhere," + LdapServer.BASE, ExpressionType.USER_SEARCH_BASE));

        // A filter validates to the DNs of the matching entries under the user search base:
        // (ou=people) finds the people entry, (ou=other) gives an empty list instead of an error,
        // and the unbalanced (ou=people throws.
        assertEquals(List.of(people), lowerCase(m_module.validate(config, "(ou=people)", ExpressionType.USER_SEARCH_FILTER)));
        assertEquals(0, m_module.validate(config, "(ou=other)", ExpressionType.USER_SEARCH_FILTER).getCount());
        assertThrows(DfLdapException.class, () -> m_module.validate(config, "(ou=people", ExpressionType.USER_SEARCH_FILTER));

        // noBase has no user search base, and filter validation throws for it.
        IDfLdapConfig noBase = newConfig("nobase", "localhost", s_server.port());
        noBase.setBindDn(LdapServer.BIND_DN);
        noBase.setBindPassword(LdapServer.PASSWORD);
        assertThrows(DfLdapException.class, () -> m_module.validate(noBase, "(ou=people)", ExpressionType.USER_SEARCH_FILTER));
    }

    @Test
    void validateAttributeMappings() throws Exception
    {
        IDfLdapConfig config = serverConfig(DirectoryType.SUN_ONE);

        // An ATTRIBUTE mapping on mail yields five values, all in the one domain that the
        // assertion names.
        List<String> mails = lowerCase(m_module.validateAttrMap(config,
                AttributeMappingTest.map("user_address", "dm_user", "mail", MapType.ATTRIBUTE, RejectMode.ACCEPT_ALL)));
        assertEquals(5, mails.size(), mails.toString());
        assertTrue(mails.stream().allMatch(mail -> mail.endsWith("@example.com")), mails.toString());

        // In an expression, ${name#n} keeps at most n characters: with #1 every login is one
        // letter, a dot, the surname and a trailing 1, as in a.lee1.
        List<String> logins = lowerCase(m_module.validateAttrMap(config,
                AttributeMappingTest.map("user_login_name", "dm_user", "${givenName#1}.${sn}", MapType.EXPRESSION, RejectMode.ACCEPT_ALL)));
        assertEquals(5, logins.size(), logins.toString());
        assertTrue(logins.contains("a.lee1") && logins.stream().allMatch(login -> login.matches("[a-z]\\.[a-z]+1")), logins.toString());

        // With #4, carl keeps four letters and ann keeps its three. The same expression ends in
        // ann.lee0 for user_login_name but in ann.lee1 for user_os_name, so the result depends on
        // the target property.
        List<String> short4 = lowerCase(m_module.validateAttrMap(config,
                AttributeMappingTest.map("user_login_name", "dm_user", "${givenName#4}.${sn}", MapType.EXPRESSION, RejectMode.ACCEPT_ALL)));
        assertTrue(short4.contains("carl.diaz1") && short4.contains("ann.lee0"), short4.toString());
        List<String> accepted = lowerCase(m_module.validateAttrMap(config,
                AttributeMappingTest.map("user_os_name", "dm_user", "${givenName#4}.${sn}", MapType.EXPRESSION, RejectMode.ACCEPT_ALL)));
        assertTrue(accepted.contains("ann.lee1"), accepted.toString());
        // A config with the ACTIVE_DIRECTORY type resolves ${objectGUID} to a text value, which is
        // compared here in lower case.
        List<String> guids = lowerCase(m_module.validateAttrMap(serverConfig(DirectoryType.ACTIVE_DIRECTORY),
                AttributeMappingTest.map("user_os_name", "dm_user", "${objectGUID}", MapType.EXPRESSION, RejectMode.ACCEPT_ALL)));
        assertTrue(guids.contains("0102030405060708090a0b0c0d0e0f101"), guids.toString());

        // Each of these is rejected: an unknown attribute, a length of 0, an unclosed placeholder,
        // plain text with no placeholder, and an empty placeholder.
        for (String bad : new String[]{"${noSuchAttribute}", "${sn#0}", "${sn", "sn", "${}"})
        {
            assertThrows(DfLdapException.class, () -> m_module.validateAttrMap(config,
                    AttributeMappingTest.map("user_os_name", "dm_user", bad, MapType.EXPRESSION, RejectMode.ACCEPT_ALL)), bad);
        }
        // validateAttrMap refuses a CONSTANT mapping, even one with a non-empty value.
        assertThrows(DfLdapException.class, () -> m_module.validateAttrMap(config,
                AttributeMappingTest.map("user_os_name", "dm_user", "x", MapType.CONSTANT, RejectMode.ACCEPT_ALL)));
    }
}
