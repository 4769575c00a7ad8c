/*
 * Checks how enabling, disabling and destroying configs maintain the server config's primary id,
 * ldap_config_id, and its repeating extra ids, extra_directory_config_id. It also checks the state
 * each config reports: ENABLED, DISABLED, or SECONDARY when linked under another config. Further
 * tests cover destroy with and without secondaries, a destroy that fails part way, and the
 * module's listings and bulk operations, using the session and module from RepositoryFixture.
 */
package com.seldevia.ldap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.ldap.ConfigState;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfLdapConfig;

import org.junit.jupiter.api.Test;

/** J3, J5, J8: enabling, disabling, states, destroying and the module's listings. */
class ConfigStateTest extends RepositoryFixture
{
    private String primaryId() throws Exception
    {
        return m_session.getServerConfig().getId("ldap_config_id").getId();
    }

    /**
     * Joins the repeating extra_directory_config_id values in order; the result is empty when
     * there are none.
     */
    private String extraIds() throws Exception
    {
        IDfTypedObject serverConfig = m_session.getServerConfig();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < serverConfig.getValueCount("extra_directory_config_id"); i++)
            ids.append(i == 0 ? "" : ",").append(serverConfig.getRepeatingId("extra_directory_config_id", i).getId());
        return ids.toString();
    }

    @Test
    void enableAndDisableMaintainTheServerConfig() throws Exception
    {
        IDfLdapConfig a = savedConfig("a");
        IDfLdapConfig b = savedConfig("b");
        IDfLdapConfig c = savedConfig("c");
        IDfLdapConfig d = savedConfig("d");
        // c becomes d's secondary while d stays disabled, so c reports SECONDARY whatever d's
        // state is.
        d.appendSecondaryConfig(c);
        d.save();

        a.enable();
        assertEquals(a.getId().getId(), primaryId());
        // Enabling b twice records it only once among the extras, and a keeps the primary slot.
        b.enable();
        b.enable();
        assertEquals(b.getId().getId(), extraIds());
        assertEquals(ConfigState.ENABLED, a.getState());
        assertEquals(ConfigState.ENABLED, b.getState());
        assertEquals(ConfigState.SECONDARY, c.getState());
        assertEquals(ConfigState.DISABLED, d.getState());
        // A config linked as a secondary cannot be enabled on its own.
        assertThrows(DfLdapException.class, c::enable);

        // Disabling the primary promotes the first extra, b, and leaves the extras empty.
        a.disable();
        assertEquals(b.getId().getId(), primaryId());
        assertEquals("", extraIds());
        assertEquals(ConfigState.DISABLED, a.getState());
        b.disable();
        // With no config left enabled, ldap_config_id no longer holds an object id.
        assertFalse(m_session.getServerConfig().getId("ldap_config_id").isObjectId());
        a.enable();
        b.enable();
        // Disabling the extra, b, removes only b, so a stays primary.
        b.disable();
        assertEquals(a.getId().getId(), primaryId());
        assertEquals("", extraIds());
    }

    @Test
    void destroyRemovesTheConfigAndOptionallyItsSecondaries() throws Exception
    {
        IDfLdapConfig a = savedConfig("a");
        IDfLdapConfig b = savedConfig("b");
        IDfLdapConfig s1 = savedConfig("s1");
        IDfLdapConfig s2 = savedConfig("s2");
        a.appendSecondaryConfig(s1);
        a.save();
        b.appendSecondaryConfig(s2);
        b.save();
        a.enable();
        b.enable();

        // destroy(false) removes a alone: b is promoted to primary, s1 survives, and no
        // transaction is left open.
        a.destroy(false);
        assertThrows(DfException.class, () -> fetch(a));
        assertEquals(b.getId().getId(), primaryId());
        assertEquals("s1", fetch(s1).getName());
        assertFalse(m_session.isTransactionActive());

        // destroy(true) also removes the secondary s2 and clears the primary id; s1 is no longer
        // linked and now counts as a primary config.
        b.destroy(true);
        assertThrows(DfException.class, () -> fetch(b));
        assertThrows(DfException.class, () -> fetch(s2));
        assertFalse(m_session.getServerConfig().getId("ldap_config_id").isObjectId());
        assertEquals("s1", names(m_module.getAllPrimaryConfigs()));
    }

    @Test
    void aFailedDestroyLeavesThePrimaryInPlace() throws Exception
    {
        IDfLdapConfig a = savedConfig("a");
        IDfLdapConfig s1 = savedConfig("s1");
        a.appendSecondaryConfig(s1);
        a.save();
        a.enable();
        // Destroying s1 first leaves a linked to a missing secondary, so destroying a together
        // with its secondaries fails; a stays primary and no transaction is left active.
        s1.destroy(false);

        assertThrows(DfLdapException.class, () -> a.destroy(true));
        assertEquals(a.getId().getId(), primaryId());
        assertFalse(m_session.isTransactionActive());
    }

    @Test
    void moduleListsAndChangesConfigs() throws Exception
    {
        IDfLdapConfig a = savedConfig("a");
        IDfLdapConfig b = savedConfig("b");
        IDfLdapConfig c = savedConfig("c");
        IDfLdapConfig s = savedConfig("s");
        c.appendSecondaryConfig(s);
        c.save();

        // Enabling a and then b makes a the primary and b an extra, so the listing reads a,b; s is
        // a secondary and appears in neither the enabled nor the disabled list.
        m_module.enableConfigs(list(a, b));
        assertEquals("a,b", names(m_module.fetchLdapConfigs()));
        assertEquals("c", names(m_module.fetchDisabledConfigs()));
        assertEquals("a,b,c", names(m_module.getAllPrimaryConfigs()));
        assertEquals(ConfigState.ENABLED, m_module.getState(b));
        assertEquals(ConfigState.SECONDARY, m_module.getState(s));
        // isPrimary is also true for the disabled c, as long as it is not linked as a secondary.
        assertTrue(m_module.isPrimary(a));
        assertTrue(m_module.isPrimary(c));
        assertFalse(m_module.isPrimary(s));
        assertTrue(m_module.isSecondaryConfigLinked(s));
        assertFalse(m_module.isSecondaryConfigLinked(c));

        m_module.disableConfigs(list(a));
        assertEquals("b", names(m_module.fetchLdapConfigs()));
        // b took the primary slot when a was disabled, so the re-enabled a and c come after it:
        // b,a,c.
        m_module.enableConfigs(list(a, c));
        assertEquals("b,a,c", names(m_module.fetchLdapConfigs()));
        // Called with no arguments, this disables every enabled config.
        m_module.disableConfigs();
        assertEquals("", names(m_module.fetchLdapConfigs()));
        assertEquals("a,b,c", names(m_module.fetchDisabledConfigs()));

        // With true, c's secondary s is destroyed too, so it does not reappear among the primaries
        // the way an unlinked secondary would.
        m_module.destroyConfigs(list(a, c), true);
        assertEquals("b", names(m_module.getAllPrimaryConfigs()));
        assertEquals("b", names(m_module.fetchDisabledConfigs()));
    }
}
