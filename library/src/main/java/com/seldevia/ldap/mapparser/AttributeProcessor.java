/*
 * Collects every value of one mapped LDAP attribute from all entries a search finds, flattened
 * into a single list. When the reject mode is anything other than ACCEPT_ALL, the list is then
 * checked for blank String values. The search settings come from the inherited setSearchControls,
 * so no more than ENTRY_LIMIT entries are read.
 */
package com.seldevia.ldap.mapparser;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfAttrMap;
import com.seldevia.ldap.RejectMode;

import java.text.MessageFormat;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

public class AttributeProcessor extends AbstractMapProcessor
{
    public IDfList process(final IDfAttrMap map, final InitialLdapContext ldapCtx,
                           final String base, final String filter, final IDfSession session) throws DfLdapException
    {
        final IDfList items = new DfList();
        try
        {
            // LDAP attribute to retrieve
            String attribute = map.getAttribute();
            // A one-element array, because only the mapped attribute is requested from the server.
            final String[] ldapAttrs = new String[]{attribute};
            SearchControls constraints = setSearchControls(ldapAttrs);

            NamingEnumeration<SearchResult> results = ldapCtx.search(base, filter, constraints);

            // Fetch the entries
            while (results.hasMoreElements())
            {
                // Values from all entries are appended in result order with no per-entry boundary.
                // For example, one entry with value a and another with values b and c give [a, b,
                // c].
                SearchResult result = results.next();
                Attributes resultAttrs = result.getAttributes();
                NamingEnumeration attrs = resultAttrs.getAll();
                while (attrs.hasMoreElements())
                {
                    Attribute anAttr = (Attribute) attrs.next();
                    NamingEnumeration enumVals = anAttr.getAll();
                    // The null check guards an attribute whose value enumeration is absent, so
                    // that attribute adds nothing.
                    while (enumVals != null && enumVals.hasMoreElements())
                    {
                        Object value = enumVals.nextElement();
                        items.append(value);
                    }
                }
            }

            // Checking if enforcement is needed
            if (map.getRejectMode() != RejectMode.ACCEPT_ALL)
            {
                // A value that is empty or only whitespace after trimming fails the whole call
                // rather than being dropped; null and binary values are skipped.
                for (int i = 0; i < items.getCount(); i++)
                {
                    if (items.get(i) instanceof String && "".equals(((String) items.get(i)).trim()))
                    {
                        // Raise exception
                        throw(new DfLdapException(MessageFormat.format(
                                "LDAP Attribute '{0}' with 'map_val_type' of '{1}' are not accepted",
                                attribute, map.getRejectMode())
                        ));
                    }
                }
            }
            // Under ACCEPT_ALL the list is returned unchecked, and it may be empty when nothing
            // matched.
            return items;
        }
        catch (NamingException e)
        {
            // Directory errors and list errors both reach the caller as DfLdapException.
            throw new DfLdapException(e);
        } catch (DfException e)
        {
            throw new DfLdapException(e);
         }
    }
}
