/*
 * Base for processors that look up the values of one attribute map in LDAP. Subclasses implement
 * process and build their search settings through setSearchControls, so each of their searches
 * covers the whole subtree below the base and returns no more than ENTRY_LIMIT entries.
 */
package com.seldevia.ldap.mapparser;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfAttrMap;

import javax.naming.directory.SearchControls;
import javax.naming.ldap.InitialLdapContext;

public abstract class AbstractMapProcessor
{
    /**
     * Asks the server only for the given attribute names. A time limit of 0 means the search has
     * no time limit under JNDI.
     */
    protected SearchControls setSearchControls(String[] ldapAttrs)
    {
        //Creating search controls
        final SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setReturningAttributes(ldapAttrs);
        constraints.setCountLimit(ENTRY_LIMIT);
        constraints.setTimeLimit(0);
        return constraints;
    }

    public abstract IDfList process(final IDfAttrMap map, final InitialLdapContext ldapCtx,
                                    final String base, final String filter, final IDfSession session) throws DfLdapException;

    /**
     * The same cap also limits how many options ExpressionProcessor builds.
     */
    public static final int ENTRY_LIMIT = 5;
}
