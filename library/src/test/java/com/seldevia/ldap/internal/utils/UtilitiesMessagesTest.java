/*
 * Checks that Utilities looks messages up by key and fills in their parameters, and that its
 * exception, DN and hex text helpers give the expected strings. The bundle holder is a singleton
 * shared by all tests. createResourceBundle runs once, and then a test bundle with extra keys is
 * added to it, so both the library's own keys and the test keys resolve.
 */
package com.seldevia.ldap.internal.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import javax.naming.NamingException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J16: messages from the LDAPBundle and the diagnostic helpers of Utilities. */
class UtilitiesMessagesTest
{
    @BeforeAll
    static void createBundle() throws Exception
    {
        Utilities.createResourceBundle();
        LDAPResourceBundle.getInstance().addResource(ResourceBundle.getBundle("com.seldevia.ldap.TestMessages"));
    }

    @Test
    void messagesComeFromTheBundleWithTheirParameters()
    {
        // MSG_SSL_PORT_ERROR comes from the library's bundle and the TEST_ keys from the added
        // one. One to three parameters fill the placeholders in order, and the Integer 389 appears
        // as plain 389.
        assertEquals("The SSL port of the LDAP server must be greater than 0.", Utilities.getMessage("MSG_SSL_PORT_ERROR"));
        assertEquals("Config ldap1 saved.", Utilities.getMessage("TEST_ONE", "ldap1"));
        assertEquals("Config ldap1 has port 389.", Utilities.getMessage("TEST_TWO", "ldap1", Integer.valueOf(389)));
        assertEquals("Config ldap1 on host uses ssl.", Utilities.getMessage("TEST_THREE", "ldap1", "host", "ssl"));
    }

    @Test
    void unknownKeyIsMissing()
    {
        // An unknown key throws MissingResourceException whether or not parameters are passed,
        // instead of giving back the key or null.
        assertThrows(MissingResourceException.class, () -> Utilities.getMessage("NO_SUCH_KEY"));
        assertThrows(MissingResourceException.class, () -> Utilities.getMessage("NO_SUCH_KEY", "x"));
    }

    @Test
    void exceptionTextsTagNamingExceptionsApart()
    {
        // A NamingException gets its own tag, followed by its message after Explanation:. Any
        // other exception gets a general tag and its class. The overload given true adds a stack
        // trace, and the warning variant uses a W tag.
        String naming = Utilities.toDmLdapExceptionMessage(new NamingException("no such object"));
        assertTrue(naming.startsWith("[DM_LDAP_SYNC_E_LDAP_NAMING_EXCEPTION]: Explanation:no such object"), naming);
        String other = Utilities.toDmLdapExceptionMessage(new IllegalStateException("broken"));
        assertTrue(other.startsWith("[DM_LDAP_SYNC_E_EXCEPTION_ERROR]: Exception Class:class java.lang.IllegalStateException"), other);
        assertTrue(Utilities.toDmLdapExceptionMessage(new IllegalStateException("broken"), true).contains("Stack Trace"));
        assertTrue(Utilities.toDmLdapExceptionWarningMessage(new IllegalStateException("w")).startsWith("[DM_LDAP_SYNC_W_EXCEPTION_WARNING]"));
    }

    @Test
    void dnAndGuidHelpers()
    {
        // Spaces on both sides of a separating comma are removed, but an escaped comma inside a
        // value keeps the space after it: cn=Smith\, John , ou=people becomes cn=Smith\,
        // John,ou=people.
        assertEquals("cn=John Smith,ou=people,dc=example", Utilities.removeSpacesAfterComma("cn=John Smith, ou=people ,  dc=example"));
        assertEquals("cn=Smith\\, John,ou=people", Utilities.removeSpacesAfterComma("cn=Smith\\, John , ou=people"));
        // Each byte becomes two lowercase hex digits with the leading zero kept (0x01 gives 01,
        // 0x00 gives 00); a String gives the hex of its characters, so AB gives 4142.
        assertEquals("01ab00ff", Utilities.convertObjectToHexRepresentation(new byte[]{0x01, (byte) 0xab, 0x00, (byte) 0xff}));
        assertEquals("4142", Utilities.convertObjectToHexRepresentation("AB"));
    }
}
