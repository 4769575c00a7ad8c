/*
 * Answers LDAP configuration queries by reading object class definitions from the cn=schema entry:
 * it lists candidate user and group object classes and the entries offered as search bases, and
 * checks a configured class name. The object-class methods pass a context and a root class to the
 * inherited populateLdapAttributesAndObjectClassMap, then read the inherited objectClasses field
 * right after each call. processUserObjectClassList and processGroupObjectClassList turn a schema
 * search into a child-to-superclass map by matching each objectClasses value against two regexes,
 * then gather a class with its ancestors up to top and all its descendants. The search-base
 * methods disconnect their context in a finally block and rewrap naming and DfException failures
 * as DfLdapException.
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

/**
 *
 * NovellDirectoryProcessor
 */
public final class NovellDirectoryProcessor extends AbstractDirectoryProcessor
{
    /**
     * @return an instance of NovellDirectoryProcessor
     */
    public static NovellDirectoryProcessor createNovellDirectoryProcessor()
    {
        // The constructor is private, so this factory is the only way to get an instance, and each
        // call returns a new object.
        return new NovellDirectoryProcessor();
    }

    private NovellDirectoryProcessor()
    {
    }

    /**
     * Get the list of object classes related to the 'person' object class.
     *
     * @param configObject dm_LDAPconfig object
     * @return The list of possible user object classes
     * @throws DfLdapException
     */
    @Override
    public IDfList getUserObjectClassList(IDfLdapConfig configObject) throws DfLdapException
    {
        try
        {
            // Hands a fresh context and 'person' to the inherited populate method, then copies the
            // inherited objectClasses field into a Vector for DfList; any exception, checked or
            // runtime, is rewrapped as DfLdapException.
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "person");
            return new DfList(new Vector<String>(objectClasses));
        }
        catch (Exception e)
        {
            throw new DfLdapException(e);
        }
    }

    @Override
    public IDfList getGroupObjectClassList(IDfLdapConfig configObject) throws DfLdapException
    {
        try
        {
            // Collects across three populate calls, copying objectClasses after each one so every
            // call's contents reach the result; being an ArrayList, it keeps any name that appears
            // under more than one of groupOfUniqueNames, groupOfNames and group.
            List<String> objectClassList = new ArrayList<String>();
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "groupOfUniqueNames");
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "groupOfNames");
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(configObject), "group");
            objectClassList.addAll(objectClasses);
            return new DfList(new Vector<String>(objectClassList));
        }
        catch (Exception e)
        {
            throw new DfLdapException(e);
        }
    }

    @Override
    final public IDfList getUserSearchBaseList(IDfLdapConfig configObject) throws DfLdapException
    {
        InitialLdapContext context = null;
        try
        {
            // The context is assigned inside the try so the finally block can disconnect it
            // whether the search succeeds or throws.
            context = getContext(configObject);
            String[] ldapAttrs = { "namingcontexts" };
            SearchControls constraints = new SearchControls();
            // Search one level deep
            constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            // Set the specified attributes
            constraints.setReturningAttributes(ldapAttrs);
            // In JNDI SearchControls a count limit of 0 returns every entry and a time limit of 0
            // waits without limit.
            constraints.setCountLimit(0L);
            constraints.setTimeLimit(0);
            final String baseDN = "";
            NamingEnumeration results = context.search(baseDN, "(objectclass=*)", constraints);
            IDfList baseDNs = new DfList();
            // The enumeration is null-checked before hasMore; each entry contributes the name from
            // getName, and a search with no entries yields an empty list rather than an error.
            while (results != null && results.hasMore())
            {
                SearchResult result = (SearchResult)results.next();
                baseDNs.append(result.getName());
            }
            return baseDNs;
        }
        catch (NamingException e)
        {
            // NamingException from the search and DfException from appending to the list are
            // rewrapped with the same message.
            throw new DfLdapException("Unable to retrieve Base DNs : ", e);
        }
        catch (DfException e)
        {
            throw new DfLdapException("Unable to retrieve Base DNs : ", e);
        }
        finally
        {
            // Runs on success and on both rethrown failures; context is still null here when
            // getContext itself threw.
            ConfigHelper.disconnect(context);
        }
    }

    /**
     * Runs the same one-level search as getUserSearchBaseList, so users and groups are offered the
     * same base DNs.
     */
    @Override
    final public IDfList getGroupSearchBaseList(IDfLdapConfig configObject) throws DfLdapException
    {
        InitialLdapContext context = null;
        try
        {
            context = getContext(configObject);
            String[] ldapAttrs = { "namingcontexts" };
            SearchControls constraints = new SearchControls();
            // Search one level deep
            constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            // Set the specified attributes
            constraints.setReturningAttributes(ldapAttrs);
            constraints.setCountLimit(0L);
            constraints.setTimeLimit(0);
            final String baseDN = "";
            NamingEnumeration results = context.search(baseDN, "(objectclass=*)", constraints);
            IDfList baseDNs = new DfList();
            while (results != null && results.hasMore())
            {
                SearchResult result = (SearchResult)results.next();
                baseDNs.append(result.getName());
            }
            return baseDNs;
        }
        catch (NamingException e)
        {
            throw new DfLdapException("Unable to retrieve Base DNs : ", e);
        }
        catch (DfException e)
        {
            throw new DfLdapException("Unable to retrieve Base DNs : ", e);
        }
        finally
        {
            ConfigHelper.disconnect(context);
        }
    }

    @Override
    final public IDfList fetchUserLdapAttributes(IDfLdapConfig config) throws DfLdapException
    {
        // A null config is rejected before any of its getters are called.
        if (config == null)
        {
            throw new DfLdapException("The Ldap Config Object is null");
        }
        // The configured user object class goes through ConfigHelper.checkString, labelled
        // person_obj_class, before getLdapAttributes is asked for that class's attributes.
        ConfigHelper.checkString(config.getUserObjectClass(), "person_obj_class");
        return getLdapAttributes(config, config.getUserObjectClass());
    }

    /**
     * Mirrors fetchUserLdapAttributes for the group object class, with the label group_obj_class.
     */
    @Override
    final public IDfList fetchGroupLdapAttributes(IDfLdapConfig config) throws DfLdapException
    {
        if (config == null)
        {
            throw new DfLdapException("The Ldap Config Object is null");
        }
        ConfigHelper.checkString(config.getGroupObjectClass(), "group_obj_class");
        return getLdapAttributes(config, config.getGroupObjectClass());
    }

    /**
     * Validate the 'user_object_class' against the object classes related to 'person'.
     *
     * @param config dm_LDAPconfig object
     * @param userObjectClass The user object class to validate
     * @return true, if user object class is valid
     * @throws DfLdapException
     */
    @Override
    final public boolean validateUserObjectClass(IDfLdapConfig config, String userObjectClass) throws DfLdapException
    {
        try
        {
            populateLdapAttributesAndObjectClassMap(getContext(config), "person");
            // An empty objectClasses field gives false at once; otherwise the match ignores case
            // and skips null entries, and a null userObjectClass never matches, so it also yields
            // false.
            if (objectClasses.isEmpty())
            {
                return false;
            }
            for (String className : objectClasses)
            {
                if (className != null && className.equalsIgnoreCase(userObjectClass))
                {
                    return true;
                }
            }
            return false;
        }
        catch (Exception e)
        {
            // Any exception, including one from the populate call, is rewrapped, so a lookup
            // failure is reported as an error rather than as false.
            throw new DfLdapException(e);
        }
    }

    /**
     * Checks the name against the classes gathered for groupOfUniqueNames, groupOfNames and group
     * in turn, with the same case-insensitive, null-skipping match as validateUserObjectClass.
     */
    @Override
    final public boolean validateGroupObjectClass(IDfLdapConfig config, String groupObjectClass) throws DfLdapException
    {
        try
        {
            List<String> objectClassList = new ArrayList<String>();
            populateLdapAttributesAndObjectClassMap(getContext(config), "groupOfUniqueNames");
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(config), "groupOfNames");
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(config), "group");
            objectClassList.addAll(objectClasses);
            if (objectClassList.isEmpty())
            {
                return false;
            }
            for (String className : objectClassList)
            {
                if (className != null && className.equalsIgnoreCase(groupObjectClass))
                {
                    return true;
                }
            }
            return false;
        }
        catch (Exception e)
        {
            throw new DfLdapException(e);
        }
    }

    /**
     * Parses the schema search into a child-to-superclass map, then collects inetOrgPerson with
     * its ancestors and descendants; the HashSet drops repeats, so the list order is unspecified.
     */
    final protected IDfList processUserObjectClassList(NamingEnumeration results) throws NamingException, DfException
    {

        IDfList classList = new DfList();
        HashMap<String, String> userObjectClassMap = fillObjectClassMap(results);

        Set<String> objectClassList = new HashSet<String>();

        // Throws DfLdapException when the parsed schema holds no inetOrgPerson entry.
        parseAndFillObjectClassList(userObjectClassMap, objectClassList, "inetOrgPerson");

        for (String val : objectClassList)
        {
            classList.append(val);
        }
        return classList;
    }

    /**
     * Both walks write into one set, so shared ancestors such as top appear once; if either class
     * is missing from the map the whole call fails with DfLdapException.
     */
    final IDfList processGroupObjectClassList(NamingEnumeration results) throws NamingException, DfException
    {
        IDfList classList = new DfList();
        HashMap<String, String> userObjectClassMap = fillObjectClassMap(results);
        Set<String> objectClassList = new HashSet<String>();
        parseAndFillObjectClassList(userObjectClassMap, objectClassList, "groupOfNames");
        parseAndFillObjectClassList(userObjectClassMap, objectClassList, "groupOfUniqueNames");
        for (String val : objectClassList)
        {
            classList.append(val);
        }
        return classList;
    }

    /**
     * Requests only the objectclasses attribute of the cn=schema entry and returns the enumeration
     * unread.
     */
    final NamingEnumeration<SearchResult> getObjectClasses(InitialLdapContext context) throws NamingException
    {
        String[] ldapAttrs = { "objectclasses" };
        SearchControls constraints = new SearchControls();
        // Search only the schema entry itself
        constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
        // Set the specified attributes
        constraints.setReturningAttributes(ldapAttrs);
        constraints.setCountLimit(0L);
        constraints.setTimeLimit(0);
        return context.search("cn=schema", "(objectclass=*)", constraints);
    }

    /**
     * Maps each lower-cased class name to its lower-cased superclass by matching every value of
     * every returned attribute; a value that matches neither pattern is skipped, and a definition
     * with no SUP clause never becomes a key.
     */
    private HashMap<String, String> fillObjectClassMap(NamingEnumeration results) throws NamingException
    {
        HashMap<String, String> hirerachy = new HashMap<String, String>();
        while (results != null && results.hasMore())
        {
            SearchResult si = (SearchResult)results.next();
            Attributes attrs = si.getAttributes();

            if (attrs != null)
            {
                Pattern pattern;
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMoreElements())
                {
                    Attribute attr = (Attribute)ae.next();
                    Enumeration vals = attr.getAll();
                    while (vals.hasMoreElements())
                    {
                        // The multi-name pattern is tried first for each value; the single-name
                        // pattern is compiled only when it fails.
                        pattern = Pattern.compile(NOVELL_MULTI_NAME_OBJECT_CLASS_PATTERN);

                        // Each value is cast to String, so a non-string value would throw
                        // ClassCastException.
                        String input = (String)vals.nextElement();
                        Matcher matcher = pattern.matcher(input);
                        if (matcher.matches())
                        {
                            // Example: a value containing NAME ( 'alpha' 'beta' ) SUP top gives
                            // group 1 as 'alpha' 'beta', quotes included, and group 2 as top.
                            String objectClass = matcher.group(1);
                            String superClass = matcher.group(2);

                            // every name of a multi-name entry gets the same super class
                            pattern = Pattern.compile("[\\w]+");
                            matcher = pattern.matcher(objectClass);
                            // Each run of word characters in group 1 becomes its own key with the
                            // shared superclass, so the example above stores alpha -> top and beta
                            // -> top.
                            while (matcher.find())
                            {
                                objectClass = matcher.group();
                                if (!hirerachy.containsKey(objectClass))
                                {
                                    hirerachy.put(objectClass.toLowerCase(), superClass.toLowerCase());
                                }
                            }
                        }
                        else
                        {
                            // Single-name fallback: a value containing NAME 'person' SUP top
                            // STRUCTURAL yields person -> top.
                            pattern = Pattern.compile(NOVELL_OBJECT_CLASS_PATTERN);
                            matcher = pattern.matcher(input);

                            if (matcher.matches())
                            {
                                String objectClass = matcher.group(1);
                                String superClass = matcher.group(2);
                                if (!hirerachy.containsKey(objectClass))
                                {
                                    hirerachy.put(objectClass.toLowerCase(), superClass.toLowerCase());
                                }
                            }
                        }
                    }
                }
            }
        }
        // A null or empty enumeration yields an empty map.
        return hirerachy;
    }

    /**
     * @param userObjectClassMap - data source for the class hirerachy
     * @param objectClassList - out value
     * @param inetOrgPerson - a class to be found
     */
    private void parseAndFillObjectClassList(HashMap<String, String> userObjectClassMap, Set<String> objectClassList,
            String inetOrgPerson) throws DfException
    {
        // the map holds lower-cased class names
        String className = inetOrgPerson.toLowerCase();
        // >: from inetOrgPerson walk up to top level
        boolean complete = true;
        String key = className;
        // The class must be a key of the map, not just a superclass of some other class; otherwise
        // DfLdapException names it.
        if (!userObjectClassMap.containsKey(className))
        {
            throw new DfLdapException("'" + inetOrgPerson + "' class not available.");
        }
        objectClassList.add(key);
        // Walks up the superclass chain, adding each superclass, and stops at top or at the first
        // class with no entry of its own. Example: with inetorgperson -> organizationalperson ->
        // person -> top, the set gains those four names.
        while (complete)
        {
            String value = userObjectClassMap.get(key);
            if (value != null)
            {
                objectClassList.add(value);
            }
            if (value == null || "top".equals(value))
            {
                complete = false;
            }
            key = value;
        }
        // <: from inetOrgPerson walk down before subs are founds
        boolean exists = userObjectClassMap.containsValue(className);
        Set<String> goDownList = new HashSet<String>();
        // Gathers the direct subclasses, the keys whose superclass is the class; each is added and
        // expanded by fillDown, so the whole subtree below the class is included. Example:
        // staffperson -> inetorgperson adds staffperson, then any class whose superclass is
        // staffperson.
        if (exists)
        {
            for (String key1 : userObjectClassMap.keySet())
            {
                String value = userObjectClassMap.get(key1);
                // No stored value is null, because every superclass comes from a matched \w+
                // group.
                if (value.equals(className))
                {
                    goDownList.add(key1);
                }
            }
        }
        for (String subInetOrgPersonKey : goDownList)
        {
            objectClassList.add(subInetOrgPersonKey);
            fillDown(userObjectClassMap, subInetOrgPersonKey, objectClassList);
        }

    }

    /**
     * Depth-first collection of every class below subINOPValue: each key whose superclass is
     * subINOPValue is added and then recursed on; a class with no subclasses returns at once
     * through the containsValue guard. Each level scans the whole map.
     */
    private void fillDown(HashMap<String, String> userObjectClassMap, String subINOPValue, Set<String> classList)
    {
        if (!userObjectClassMap.containsValue(subINOPValue))
        {
            return;
        }
        for (String key : userObjectClassMap.keySet())
        {
            String value = userObjectClassMap.get(key);
            if (value.equals(subINOPValue))
            {
                classList.add(key);
                fillDown(userObjectClassMap, key, classList);
            }
        }
    }

    /**
     * holds pattern for parsing objectclass entries, like the:
     * ( 2.16.840.1.113719.1.27.6.1 NAME 'NDSPKIUserPreferences' DESC
     * '[nrf-std-schema]' SUP top STRUCTURAL MAY ( NDSPKIKMOUplinkKeys $ NDSPKIMPKDDownlinkKeys
     * $ NDSPKIMPKDReference $ NDSPKIMPKDLocation $ NDSPKIMPKDUplinkKeys $ UserCertificate $
     * NDSPKIGivenName $ NDSPKIMiddleName $ NDSPKISurname $ NDSPKIKeyMaterialDN $
     * NDSPKIKeyCertificateChain ) X-NDS_CONTAINMENT 'o ou' X-NDS_NAME
     * 'NDSPKI:userPreferences' X-NDS_LOWER_BOUND '0' X-NDS_UPPER_BOUND '1' X-NDS_NOT_CONTEXT
     * X-NDS_NAME_VALUE_ACCESS '0' )
     */
    final String NOVELL_OBJECT_CLASS_PATTERN = ".*\\sNAME\\s+[\']([\\w]+)[\'].+SUP\\s+([\\w]+).*";

    /**
     * Group 1 captures a parenthesised list of single-quoted names after NAME and group 2 the word
     * after SUP; at least one character must separate the closing parenthesis from SUP.
     */
    final String NOVELL_MULTI_NAME_OBJECT_CLASS_PATTERN = ".*\\sNAME\\s+\\(\\s*([\'][^\\)]+[\'])+?\\s*\\).+SUP\\s+([\\w]+).*";
}
