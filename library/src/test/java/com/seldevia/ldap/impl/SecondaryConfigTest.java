/*
 * Exercises the list of secondary configs kept on a primary config. It appends, replaces and
 * removes entries, saving and re-reading after each step to check the stored order. It also checks
 * the rules that refuse a secondary that is enabled, already used elsewhere, or itself a
 * secondary. savedSecondaries is the single point where changes are saved and read back.
 */
package com.seldevia.ldap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfLdapConfig;

import org.junit.jupiter.api.Test;

/** J4: secondary (failover) configs of a primary config. */
class SecondaryConfigTest extends RepositoryFixture
{
    /** Saves the config, fetches it again and names its secondaries in order. */
    private String savedSecondaries(IDfLdapConfig config) throws Exception
    {
        config.save();
        // The names come from a fresh fetch, so the order checked is the saved order.
        return names(fetch(config).getAllSecodaryConfigs());
    }

    @Test
    void secondariesAreAppendedReplacedAndRemoved() throws Exception
    {
        // Every secondary is saved first, so that each has an id and can be referenced.
        IDfLdapConfig primary = savedConfig("primary");
        IDfLdapConfig s1 = savedConfig("s1");
        IDfLdapConfig s2 = savedConfig("s2");
        IDfLdapConfig s3 = savedConfig("s3");
        IDfLdapConfig s4 = savedConfig("s4");
        assertFalse(primary.hasSecondaryConfigs());

        primary.appendSecondaryConfig(s1);
        // A list append keeps its order after the existing entry, which gives s1,s2,s3.
        primary.appendSecondaryConfigs(list(s2, s3));
        assertEquals("s1,s2,s3", savedSecondaries(primary));
        IDfLdapConfig fetched = fetch(primary);
        assertTrue(fetched.hasSecondaryConfigs());
        // Indexes are zero-based: index 1 of s1,s2,s3 is s2.
        assertEquals("s2", fetched.getSecodaryConfig(1).getName());

        // Entries are removed by identity, not by their position in the argument, so s3,s1 leaves
        // s2.
        primary.removeSecondaryConfigs(list(s3, s1));
        assertEquals("s2", savedSecondaries(primary));

        // Setting the list replaces it whole, which drops s2.
        primary.setSecodaryConfigs(list(s1, s3));
        assertEquals("s1,s3", savedSecondaries(primary));
        // Replaces position 0 only, so s1,s3 becomes s4,s3.
        primary.setSecodaryConfig(s4, 0);
        assertEquals("s4,s3", savedSecondaries(primary));

        primary.removeSecondaryConfig(s3);
        assertEquals("s4", savedSecondaries(primary));
        primary.appendSecondaryConfig(s1);
        // After the append the list is s4,s1, and removing index 0 leaves s1.
        primary.removeSecondaryConfig(0);
        assertEquals("s1", savedSecondaries(primary));
        primary.appendSecondaryConfig(s2);
        primary.removeAllSecondaryConfigs();
        assertEquals("", savedSecondaries(primary));
        assertFalse(fetch(primary).hasSecondaryConfigs());
        // With no secondaries left, index 0 is out of range and throws instead of returning null.
        assertThrows(DfLdapException.class, () -> fetch(primary).getSecodaryConfig(0));
    }

    @Test
    void stateRulesAreKept() throws Exception
    {
        IDfLdapConfig primary = savedConfig("primary");
        IDfLdapConfig other = savedConfig("other");
        IDfLdapConfig enabled = savedConfig("enabled");
        IDfLdapConfig s1 = savedConfig("s1");
        IDfLdapConfig s2 = savedConfig("s2");
        // enable is used to make a config that may not become a secondary.
        enabled.enable();
        // s1 is now the secondary of another primary and may not be added to a second one.
        other.appendSecondaryConfig(s1);
        other.save();

        assertThrows(DfLdapException.class, () -> primary.appendSecondaryConfig(enabled));
        // One enabled entry in the list makes the whole call fail; the check at the end shows that
        // s2 was not added either.
        assertThrows(DfLdapException.class, () -> primary.appendSecondaryConfigs(list(s2, enabled)));
        assertThrows(DfLdapException.class, () -> primary.setSecodaryConfigs(list(s1)));
        // A config that is itself a secondary may not hold secondaries, whether by append or by
        // set.
        assertThrows(DfLdapException.class, () -> s1.appendSecondaryConfig(s2));
        assertThrows(DfLdapException.class, () -> s1.setSecodaryConfig(s2, 0));

        primary.appendSecondaryConfig(s2);
        // Removing a config that is not in the list throws.
        assertThrows(DfLdapException.class, () -> primary.removeSecondaryConfig(s1));
        // Here s2 is in the list but other is not, so the call throws and s2 stays.
        assertThrows(DfLdapException.class, () -> primary.removeSecondaryConfigs(list(s2, other)));
        // Only s2 remains, so none of the refused calls changed the stored list.
        assertEquals("s2", savedSecondaries(primary));
    }
}
