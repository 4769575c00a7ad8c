/*
 * Lists, checks and describes the object classes a directory server offers for users and groups,
 * drawing on config and schema data. Public methods open a context from the config and call the
 * inherited populateLdapAttributesAndObjectClassMap for a base class. They then read the inherited
 * objectClasses collection, so each read depends on the call just before it. Schema parsing runs
 * from getObjectClasses, a base-object search of cn=schema, to fillObjectClassMap, which builds a
 * lowercase class-to-superclass map. From there parseAndFillObjectClassList and fillDown gather a
 * start class, its superclass chain and every class below it.
 */
package com.seldevia.ldap.directory.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.impl.ConfigHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

public final class TivoliDirectoryProcessor extends AbstractDirectoryProcessor {

    /**
     * Only whole definitions match: group 1 is the class name after "NAME " between punctuation
     * marks, group 2 the first word after "SUP". "( ... NAME 'groupOfNames' SUP top STRUCTURAL ...
     * )" yields groupOfNames and top; definitions without SUP are ignored.
     */
    private static final String SUN_ONE_OBJECT_CLASS_PATTERN = ".*NAME\\s[\\p{Punct}[']]([\\w]+)[\\p{Punct}[']].+SUP\\s+([\\w]+)(.*)";

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static TivoliDirectoryProcessor createTivoliDirectoryProcessor() {
        return new TivoliDirectoryProcessor();
    }

    private TivoliDirectoryProcessor() {
    }

    /**
     * Copies objectClasses into a Vector-backed DfList after populating for "person"; every
     * exception is wrapped in DfLdapException.
     */
    public IDfList getUserObjectClassList(IDfLdapConfig configObject) throws DfLdapException {
        try {
            final InitialLdapContext context = getContext(configObject);
            populateLdapAttributesAndObjectClassMap(context, "person");
            return new DfList(new Vector<String>(objectClasses));
        } catch (Exception e) {
            throw new DfLdapException(e);
        }
    }

    /**
     * Copies objectClasses after each populate call for groupOfUniqueNames, groupOfNames and
     * group, in that order; the ArrayList keeps repeats across the copies.
     */
    public IDfList getGroupObjectClassList(IDfLdapConfig configObject) throws DfLdapException {
        try {
            final List<String> objectClassList = new ArrayList<String>();
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "groupOfUniqueNames");
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "groupOfNames");
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "group");
            objectClassList.addAll(objectClasses);
            return new DfList(new Vector<String>(objectClassList));
        } catch (Exception e) {
            throw new DfLdapException(e);
        }
    }

    /**
     * Both search-base lists come from one getBaseDN(getHostInfo(...)) path, so they are built the
     * same way.
     */
    public final IDfList getUserSearchBaseList(IDfLdapConfig configObject) throws DfLdapException {
        return getBaseDN(getHostInfo(configObject));
    }

    public final IDfList getGroupSearchBaseList(IDfLdapConfig configObject) throws DfLdapException {
        return getBaseDN(getHostInfo(configObject));
    }

    /**
     * A null config is rejected before any read; the user class is passed to
     * ConfigHelper.checkString as person_obj_class, then used to fetch attributes.
     */
    public final IDfList fetchUserLdapAttributes(IDfLdapConfig configObject) throws DfLdapException {
        if (configObject == null) {
            throw new DfLdapException("The Ldap Config Object is null");
        }
        ConfigHelper.checkString(configObject.getUserObjectClass(), "person_obj_class");
        return getLdapAttributes(configObject, configObject.getUserObjectClass());
    }

    /**
     * Same as the user lookup, with the group class labeled group_obj_class.
     */
    public final IDfList fetchGroupLdapAttributes(IDfLdapConfig configObject) throws DfLdapException {
        if (configObject == null) {
            throw new DfLdapException("The Ldap Config Object is null");
        }
        ConfigHelper.checkString(configObject.getGroupObjectClass(), "group_obj_class");
        return getLdapAttributes(configObject, configObject.getGroupObjectClass());
    }

    /**
     * Case-insensitive search of the classes found for "person"; null entries are skipped and a
     * null objectClass never matches.
     */
    public final boolean validateUserObjectClass(IDfLdapConfig configObject, String objectClass) throws DfLdapException {
        try {
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "person");
            if (objectClasses.isEmpty()) {
                return false;
            } else {
                for (final String className : objectClasses) {
                    if (className != null && className.equalsIgnoreCase(objectClass)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            throw new DfLdapException(e);
        }
    }

    /**
     * Uses the same three base classes as getGroupObjectClassList; an empty union returns false
     * before the loop.
     */
    public final boolean validateGroupObjectClass(IDfLdapConfig configObject, String objectClass) throws DfLdapException {
        try {
            final List<String> objectClassList = new ArrayList<String>();
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "groupOfUniqueNames");
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "groupOfNames");
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "group");
            objectClassList.addAll(objectClasses);
            if (objectClassList.isEmpty()) {
                return false;
            }
            for (final String className : objectClassList) {
                if (className != null && className.equalsIgnoreCase(objectClass)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new DfLdapException(e);
        }
    }

    /**
     * Gathers inetOrgPerson with its ancestors and descendants into a HashSet, so repeats collapse
     * and order is unspecified; a missing inetOrgPerson makes the call throw.
     */
    protected final IDfList processUserObjectClassList(final NamingEnumeration objectClasses) throws NamingException, DfException {
        final IDfList classList = new DfList();
        final HashMap<String, String> userObjectClassMap = fillObjectClassMap(objectClasses, SUN_ONE_OBJECT_CLASS_PATTERN);
        final Set<String> objectClassList = new HashSet<String>();
        parseAndFillObjectClassList(userObjectClassMap, objectClassList, "inetOrgPerson");
        for (final String val : objectClassList) {
            classList.append(val);
        }
        return classList;
    }

    /**
     * One set holds both the groupOfNames and the groupOfUniqueNames hierarchy; if either is
     * absent from the map the call throws.
     */
    final IDfList processGroupObjectClassList(final NamingEnumeration objectClasses) throws NamingException, DfException {
        final IDfList classList = new DfList();
        final HashMap<String, String> userObjectClassMap = fillObjectClassMap(objectClasses, SUN_ONE_OBJECT_CLASS_PATTERN);

        final Set<String> objectClassList = new HashSet<String>();
        parseAndFillObjectClassList(userObjectClassMap, objectClassList, "groupOfNames");
        parseAndFillObjectClassList(userObjectClassMap, objectClassList, "groupOfUniqueNames");
        for (final String val : objectClassList) {
            classList.append(val);
        }
        return classList;
    }

    /**
     * Searches just the cn=schema entry (OBJECT_SCOPE) for its objectclasses attribute; a count or
     * time limit of 0 means unlimited in JNDI.
     */
    final NamingEnumeration<SearchResult> getObjectClasses(final InitialLdapContext context) throws NamingException {
        final String[] ldapAttrs = new String[]{"objectclasses"};
        final SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
        constraints.setReturningAttributes(ldapAttrs);
        constraints.setCountLimit(0);
        constraints.setTimeLimit(0);

        return context.search("cn=schema", "(objectclass=*)", constraints);
    }

    /**
     * Each value of each returned attribute is tried against the regex; names and superclasses are
     * stored lowercased, and a name already present keeps its first superclass. A null enumeration
     * yields an empty map.
     */
    private HashMap<String, String> fillObjectClassMap(final NamingEnumeration results, String regex) throws NamingException {
        final HashMap<String, String> hirerachy = new HashMap<String, String>();
        while (results != null && results.hasMore()) {
            final SearchResult si = (SearchResult) results.next();
            final Attributes attrs = si.getAttributes();
            if (attrs != null) {
                final Pattern pattern = Pattern.compile(regex);
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMoreElements()) {
                    final Attribute attr = (Attribute) ae.next();
                    final Enumeration vals = attr.getAll();
                    while (vals.hasMoreElements()) {
                        final String input = (String) vals.nextElement();
                        final Matcher matcher = pattern.matcher(input);
                        if (matcher.matches()) {
                            final String key = matcher.group(1);
                            final String value = matcher.group(2);
                            if (!hirerachy.containsKey(key.toLowerCase())) {
                                hirerachy.put(key.toLowerCase(), value.toLowerCase());
                            }
                        }
                    }
                }
            }
        }
        return hirerachy;
    }

    /**
     * Throws when the start class has no entry, then adds the start class, walks up its
     * superclasses and finally adds all its descendants.
     */
    private void parseAndFillObjectClassList(final HashMap<String, String> userObjectClassMap, final Set<String> objectClassList, final String inetOrgPerson) throws DfException {
        boolean complete = true;
        String key = inetOrgPerson.toLowerCase();
        if (!userObjectClassMap.containsKey(key)) {
            throw new DfLdapException("'" + inetOrgPerson + "' class not available.");
        }
        objectClassList.add(key);
        // Example: groupofnames→top adds groupofnames, then top, and the loop stops at top. A
        // superclass lacking its own entry also ends the walk, as get returns null.
        while (complete) {
            final String value = userObjectClassMap.get(key);
            if (value != null) {
                objectClassList.add(value);
            }
            if (value == null || "top".equals(value)) {
                complete = false;
            }
            key = value;
        }

        //Now find inetOrgPersons sub classes if any.
        final boolean exists = userObjectClassMap.containsValue(inetOrgPerson.toLowerCase());
        final Set<String> goDownList = new HashSet<String>();
        if (exists) {
            for (final String key1 : userObjectClassMap.keySet()) {
                if (userObjectClassMap.get(key1).equals(inetOrgPerson.toLowerCase())) {
                    goDownList.add(key1);
                }
            }
        }
        for (final String subInetOrgPersonKey : goDownList) {
            objectClassList.add(subInetOrgPersonKey);
            fillDown(userObjectClassMap, subInetOrgPersonKey, objectClassList);
        }

    }

    /**
     * Recursively adds each key whose superclass equals subINOPValue, then that key's subclasses;
     * the containsValue check stops at classes with no subclasses. get(key) never yields null
     * here, since every value came from regex group 2.
     */
    private void fillDown(final HashMap<String, String> userObjectClassMap, final String subINOPValue, final Set<String> classList) {
        if (!userObjectClassMap.containsValue(subINOPValue)) {
            return;
        }
        for (final String key : userObjectClassMap.keySet()) {
            if (userObjectClassMap.get(key).equals(subINOPValue)) {
                classList.add(key);
                fillDown(userObjectClassMap, key, classList);
            }
        }
    }
}
