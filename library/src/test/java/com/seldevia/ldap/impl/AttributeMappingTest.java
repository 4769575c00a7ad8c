/*
 * Exercises the attribute-mapping list of a config. The first test covers appending, replacing by
 * index, removing by mapping, by index or in bulk, replacing the whole list and clearing it, with
 * order kept through save and fetch. The second covers the rules the list enforces: property names
 * stay unique, ATTRIBUTE and EXPRESSION mappings need a non-empty value, and removing an absent
 * mapping fails. A rejected call leaves the list as it was.
 */
package com.seldevia.ldap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfAttrMap;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfAttrMap;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.MapType;
import com.seldevia.ldap.RejectMode;

import org.junit.jupiter.api.Test;

/** J2: the attribute mappings of a config. */
class AttributeMappingTest extends RepositoryFixture
{
    /**
     * Package-visible so that DirectoryJobsTest builds its mappings the same way.
     */
    static DfAttrMap map(String property, String type, String value, MapType mapType, RejectMode mode) throws Exception
    {
        DfAttrMap map = new DfAttrMap();
        map.setDmProperty(property);
        map.setDmPropertyType(type);
        map.setAttribute(value);
        map.setMapType(mapType);
        map.setRejectMode(mode);
        return map;
    }

    /**
     * Joins the dm property names in list order with commas; a config without mappings gives the
     * empty string.
     */
    private static String properties(IDfLdapConfig config) throws Exception
    {
        IDfList all = config.getAllAttributeMapping();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < all.getCount(); i++)
            names.append(i == 0 ? "" : ",").append(((IDfAttrMap) all.get(i)).getDmProperty());
        return names.toString();
    }

    @Test
    void mappingsAreAppendedReplacedAndRemoved() throws Exception
    {
        IDfLdapConfig config = savedConfig("c");
        DfAttrMap name = map("user_name", "dm_user", "cn", MapType.ATTRIBUTE, RejectMode.REJECT_INSUFFICIENT_CHAR);
        DfAttrMap mail = map("user_address", "dm_user", "mail", MapType.ATTRIBUTE, RejectMode.REJECT_EMPTY);
        DfAttrMap login = map("user_login_name", "dm_user", "${givenName#1}.${sn}", MapType.EXPRESSION, RejectMode.ACCEPT_ALL);
        DfAttrMap group = map("group_name", "dm_group", "", MapType.CONSTANT, RejectMode.ACCEPT_ALL);
        // The three mappings are appended in order and saved; the fetched copy must list them in
        // the same order, with mail at index 1.
        config.appendAttributeMapping(list(name, mail, login));
        config.save();

        IDfLdapConfig fetched = fetch(config);
        assertEquals("user_name,user_address,user_login_name", properties(fetched));
        IDfAttrMap second = fetched.getAttributeMapping(1);
        assertEquals("mail", second.getAttribute());
        assertEquals(MapType.ATTRIBUTE, second.getMapType());
        assertEquals(RejectMode.REJECT_EMPTY, second.getRejectMode());
        assertEquals(RejectMode.REJECT_INSUFFICIENT_CHAR, fetched.getAttributeMapping(0).getRejectMode());

        // Replacing index 1 keeps its neighbours, giving user_name,group_name,user_login_name; a
        // CONSTANT mapping with an empty value is accepted.
        fetched.setAttributeMapping(group, 1);
        assertEquals("user_name,group_name,user_login_name", properties(fetched));
        // Removing by mapping and then by index 1 leaves only group_name.
        fetched.removeMapping(name);
        assertEquals("group_name,user_login_name", properties(fetched));
        fetched.removeMapping(1);
        assertEquals("group_name", properties(fetched));
        // After the append the list reads group_name,user_name,user_address; removing group and
        // mail leaves user_name.
        fetched.appendAttributeMapping(list(name, mail));
        fetched.removeMappings(list(group, mail));
        assertEquals("user_name", properties(fetched));
        // The list form replaces every mapping; after the save a fresh fetch shows the new list.
        fetched.setAttributeMapping(list(mail, login));
        assertEquals("user_address,user_login_name", properties(fetched));
        fetched.save();
        assertEquals("user_address,user_login_name", properties(fetch(config)));
        // Clearing and then saving leaves no mappings in storage.
        fetched.removeAllMappings();
        fetched.save();
        assertEquals("", properties(fetch(config)));
    }

    @Test
    void mappingsMustBeUniqueAndNonEmpty() throws Exception
    {
        IDfLdapConfig config = savedConfig("c");
        DfAttrMap name = map("user_name", "dm_user", "cn", MapType.ATTRIBUTE, RejectMode.ACCEPT_ALL);
        DfAttrMap sameName = map("user_name", "dm_user", "uid", MapType.ATTRIBUTE, RejectMode.ACCEPT_ALL);
        DfAttrMap mail = map("user_address", "dm_user", "mail", MapType.ATTRIBUTE, RejectMode.ACCEPT_ALL);
        config.appendAttributeMapping(list(name, mail));

        // sameName repeats user_name, so appending it is rejected; a list that repeats "a" within
        // itself is rejected as well.
        assertThrows(DfLdapException.class, () -> config.appendAttributeMapping(list(sameName)));
        assertThrows(DfLdapException.class, () -> config.appendAttributeMapping(list(
                map("a", "dm_user", "x", MapType.ATTRIBUTE, RejectMode.ACCEPT_ALL),
                map("a", "dm_user", "y", MapType.ATTRIBUTE, RejectMode.ACCEPT_ALL))));
        // Index 1 holds user_address, so putting user_name there would duplicate index 0; at index
        // 0 it replaces the mapping with its own name and is allowed.
        assertThrows(DfLdapException.class, () -> config.setAttributeMapping(sameName, 1));
        config.setAttributeMapping(sameName, 0);
        // An empty value is rejected for both ATTRIBUTE and EXPRESSION mappings.
        assertThrows(DfLdapException.class, () -> config.appendAttributeMapping(list(
                map("user_os_name", "dm_user", "", MapType.ATTRIBUTE, RejectMode.ACCEPT_ALL))));
        assertThrows(DfLdapException.class, () -> config.setAttributeMapping(
                map("user_os_name", "dm_user", "", MapType.EXPRESSION, RejectMode.ACCEPT_ALL), 0));
        assertThrows(DfLdapException.class, () -> config.removeMapping(
                map("nothing", "dm_user", "x", MapType.ATTRIBUTE, RejectMode.ACCEPT_ALL)));
        // None of the rejected calls changed the list, including the two-element append, which
        // added neither mapping; only index 0 changed, and it now maps to uid.
        assertEquals("user_name,user_address", properties(config));
        assertEquals("uid", config.getAttributeMapping(0).getAttribute());
    }
}
