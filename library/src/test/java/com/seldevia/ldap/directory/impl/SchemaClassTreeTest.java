/*
 * Connects to the in-memory LdapServer through a HostInfo and checks that the SunOne and Tivoli
 * directory processors, reading the schema's object classes over one shared context, return the
 * full class chains under the person and group roots.
 */
package com.seldevia.ldap.directory.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.HostInfo;
import com.seldevia.ldap.impl.ConfigHelper;
import com.seldevia.ldap.impl.LdapServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.naming.ldap.InitialLdapContext;
import org.junit.jupiter.api.Test;

/** J10: the class trees under the person and group roots, read from the schema entry by Sun ONE and Tivoli. */
class SchemaClassTreeTest
{
    /**
     * Copies an IDfList into a List<String> by index, so that the assertions can use containsAll.
     */
    private static List<String> values(IDfList list) throws Exception
    {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            values.add(list.getString(i));
        return values;
    }

    @Test
    void mixedCaseRootsAreFound() throws Exception
    {
        try (LdapServer server = new LdapServer())
        {
            HostInfo host = new HostInfo();
            host.setHost("localhost");
            host.setPort(server.port());
            host.setBindDN(LdapServer.BIND_DN);
            host.setPassword(LdapServer.PASSWORD);
            // The context is closed in finally and the server by try-with-resources, even when an
            // assertion fails.
            InitialLdapContext context = ConfigHelper.connect(host);
            try
            {
                SunOneDirectoryProcessor sunOne = SunOneDirectoryProcessor.createSunOneDirectoryProcessor();
                TivoliDirectoryProcessor tivoli = TivoliDirectoryProcessor.createTivoliDirectoryProcessor();
                // The expected names are in lower case and are checked with containsAll, so the
                // lists may hold further classes in any order.
                List<String> users = Arrays.asList("inetorgperson", "organizationalperson", "person", "top");
                List<String> groups = Arrays.asList("groupofnames", "groupofuniquenames", "top");
                // getObjectClasses is called again for each list, and both processors read from
                // the same open context.
                assertTrue(values(sunOne.processUserObjectClassList(sunOne.getObjectClasses(context))).containsAll(users));
                assertTrue(values(sunOne.processGroupObjectClassList(sunOne.getObjectClasses(context))).containsAll(groups));
                assertTrue(values(tivoli.processUserObjectClassList(tivoli.getObjectClasses(context))).containsAll(users));
                assertTrue(values(tivoli.processGroupObjectClassList(tivoli.getObjectClasses(context))).containsAll(groups));
            }
            finally
            {
                context.close();
            }
        }
    }
}
