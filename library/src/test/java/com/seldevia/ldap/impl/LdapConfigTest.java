/*
 * Checks that an LDAP config survives a save and re-read, that save refuses incomplete configs,
 * that a duplicate is an unsaved copy, and that the stored bind password can be read back. Each
 * test builds its config through the fixture's newConfig or savedConfig, or through fullConfig for
 * the fully populated case. Values are read back through fetch, which looks the object up again by
 * id. assertSameValues compares two configs field by field. Saving must come before duplicating,
 * and a duplicate is compared only after its name is set back.
 */
package com.seldevia.ldap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfTime;
import com.seldevia.ldap.BindType;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.DirectoryType;
import com.seldevia.ldap.IDfAttrMap;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.ImportMode;
import com.seldevia.ldap.MapType;
import com.seldevia.ldap.RejectMode;

import java.util.Date;
import org.junit.jupiter.api.Test;

/** J1, J6, J7: create, save and read back a config; duplicate it; read its stored password. */
class LdapConfigTest extends RepositoryFixture
{
    /**
     * A fixed instant, so that the read-back time can be compared exactly against the same Date.
     */
    private static final Date LAST_RUN = new Date(1700000000000L);

    /**
     * Starts from newConfig's required fields and sets every other field to a value that differs
     * from newConfig's, such as IBM_TIVOLI and USERS_ONLY. A value that was lost on save is
     * therefore caught. The certificate location is saved here first, because it is a separate
     * repository object.
     */
    private IDfLdapConfig fullConfig() throws Exception
    {
        IDfLdapConfig config = newConfig("ldap one", "ldap.example.com", 389);
        config.setDirectoryType(DirectoryType.IBM_TIVOLI);
        config.setBindDn("cn=admin,dc=example,dc=com");
        config.setBindType(BindType.BIND_BY_STORED_DN);
        config.setSSLEnabled(true);
        config.setSSLPort(636);
        config.setCertdbLocation(location("ldap_certs", m_dir, 0));
        config.setImportMode(ImportMode.USERS_ONLY);
        config.setFirstTimeSync(true);
        config.setUserDeactivationEnabled(true);
        config.setUserRenameEnabled(true);
        config.setGroupRenameEnabled(true);
        config.setNestedGroupSyncEnabled(true);
        config.setExternalAuthenticationEnabled(true);
        config.setUserSubtype("dm_user");
        config.setUserObjectClass("inetOrgPerson");
        config.setUserSearchBase("ou=people,dc=example,dc=com");
        config.setUserSearchFilter("cn=*");
        config.setGroupObjectClass("groupOfNames");
        config.setGroupSearchBase("ou=groups,dc=example,dc=com");
        config.setGroupSearchFilter("cn=*");
        config.setRetryCount(3);
        config.setRetryInterval(10);
        config.setFailOverUseInterval(60);
        config.setLastRunTime(new DfTime(LAST_RUN));
        config.setLdapChangeNumber(42);
        return config;
    }

    /**
     * Last run time and change number are left out here; the save test checks them on their own.
     */
    private static void assertSameValues(IDfLdapConfig expected, IDfLdapConfig actual) throws Exception
    {
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getHost(), actual.getHost());
        assertEquals(expected.getPort(), actual.getPort());
        assertEquals(expected.getDirectoryType(), actual.getDirectoryType());
        assertEquals(expected.getBindDn(), actual.getBindDn());
        assertEquals(expected.getBindType(), actual.getBindType());
        assertEquals(expected.isSSLEnabled(), actual.isSSLEnabled());
        assertEquals(expected.getSSLPort(), actual.getSSLPort());
        // Compares the locations by object name rather than comparing the location objects
        // themselves.
        assertEquals(expected.getCertdbLocation().getObjectName(), actual.getCertdbLocation().getObjectName());
        assertEquals(expected.getImportMode(), actual.getImportMode());
        assertEquals(expected.isFirstTimeSync(), actual.isFirstTimeSync());
        assertEquals(expected.isUserDeactivationEnabled(), actual.isUserDeactivationEnabled());
        assertEquals(expected.isUserRenameEnabled(), actual.isUserRenameEnabled());
        assertEquals(expected.isGroupRenameEnabled(), actual.isGroupRenameEnabled());
        assertEquals(expected.isNestedGroupSyncEnabled(), actual.isNestedGroupSyncEnabled());
        assertEquals(expected.isExternalAuthenticationEnabled(), actual.isExternalAuthenticationEnabled());
        assertEquals(expected.getUserSubtype(), actual.getUserSubtype());
        assertEquals(expected.getUserObjectClass(), actual.getUserObjectClass());
        assertEquals(expected.getUserSearchBase(), actual.getUserSearchBase());
        assertEquals(expected.getUserSearchFilter(), actual.getUserSearchFilter());
        assertEquals(expected.getGroupObjectClass(), actual.getGroupObjectClass());
        assertEquals(expected.getGroupSearchBase(), actual.getGroupSearchBase());
        assertEquals(expected.getGroupSearchFilter(), actual.getGroupSearchFilter());
        assertEquals(expected.getRetryCount(), actual.getRetryCount());
        assertEquals(expected.getRetryInterval(), actual.getRetryInterval());
        assertEquals(expected.getFailOverUseInterval(), actual.getFailOverUseInterval());
    }

    @Test
    void savedConfigReadsBackFromTheRepository() throws Exception
    {
        IDfLdapConfig config = fullConfig();
        config.save();
        // After save the object no longer counts as new, which fetch and the later checks rely on.
        assertFalse(config.isNew());

        IDfLdapConfig fetched = fetch(config);
        assertSameValues(config, fetched);
        assertEquals(LAST_RUN, fetched.getLastRunTime().getDate());
        assertEquals(42, fetched.getLdapChangeNumber());
    }

    @Test
    void saveRefusesMissingRequiredFields() throws Exception
    {
        // Each pass builds a fresh config, strips one required attribute through the sysobject
        // view and expects save to throw. The attribute name is passed as the failure message, so
        // a failing pass shows which attribute save accepted.
        for (String attribute : new String[]{"ldap_host", "port_number", "object_name", "bind_dn", "a_application_type", "import_mode"})
        {
            IDfLdapConfig config = newConfig("c", "h", 389);
            ((IDfSysObject) config).removeAll(attribute);
            assertThrows(DfLdapException.class, config::save, attribute);
        }
        // The SSL fields are set but no certificate location is, and that alone must make save
        // fail.
        IDfLdapConfig sslNoLocation = newConfig("c", "h", 389);
        sslNoLocation.setSSLEnabled(true);
        sslNoLocation.setSSLPort(636);
        assertThrows(DfLdapException.class, sslNoLocation::save);

        // None of the refused saves may leave a primary config behind in the module's listing.
        assertEquals(0, m_module.getAllPrimaryConfigs().getCount());
    }

    /**
     * newConfig never sets a bind type, so the saved value is the default that save fills in.
     */
    @Test
    void missingBindTypeIsSavedAsSearchDn() throws Exception
    {
        IDfLdapConfig config = savedConfig("c");
        assertEquals(BindType.BIND_BY_SEARCH_DN, fetch(config).getBindType());
    }

    @Test
    void userSubtypeMustBeUserOrBelow() throws Exception
    {
        IDfLdapConfig config = newConfig("c", "h", 389);
        // dm_group is not dm_user or a subtype of it, so it is refused before anything is saved.
        assertThrows(DfLdapException.class, () -> config.setUserSubtype("dm_group"));
        // The subtype has to be registered under dm_user before setUserSubtype is called, or the
        // next line would be refused too.
        m_repository.addType("acme_user", "dm_user");
        config.setUserSubtype("acme_user");
        assertEquals("acme_user", config.getUserSubtype());
    }

    @Test
    void duplicateGivesAnUnsavedCopy() throws Exception
    {
        IDfLdapConfig config = fullConfig();
        config.appendAttributeMapping(list(AttributeMappingTest.map("user_name", "dm_user", "cn", MapType.ATTRIBUTE, RejectMode.REJECT_EMPTY)));
        // An unsaved config cannot be duplicated.
        assertThrows(DfLdapException.class, config::duplicate);
        config.save();
        IDfLdapConfig copy = config.duplicate();
        assertTrue(copy.isNew());
        // The copy gets its own object id.
        assertNotEquals(config.getId().getId(), copy.getId().getId());
        // The name is set back to the original so that assertSameValues compares the rest of the
        // fields without depending on what name duplicate gives the copy.
        copy.setName("ldap one");
        assertSameValues(config, copy);
        assertEquals(1, copy.getAllAttributeMapping().getCount());
        IDfAttrMap copied = copy.getAttributeMapping(0);
        // Joins the five fields of the copied mapping with spaces, so a single assertion checks
        // them all; the enums print as their constant names.
        assertEquals("user_name dm_user cn ATTRIBUTE REJECT_EMPTY", copied.getDmProperty() + " " + copied.getDmPropertyType()
                + " " + copied.getAttribute() + " " + copied.getMapType() + " " + copied.getRejectMode());
    }

    @Test
    void bindPasswordIsStoredAndReadBack() throws Exception
    {
        IDfLdapConfig config = savedConfig("c");
        // Reads the password stored by newConfig back from the repository by the config's id.
        assertEquals("secret", ConfigHelper.getBindPassword(m_session, config.getId()));
        // A value with a space checks that a changed password is stored whole after the next save.
        config.setBindPassword("two words");
        config.save();
        assertEquals("two words", ConfigHelper.getBindPassword(m_session, config.getId()));
    }
}
