/*
 * Answers LDAP configuration queries by reading object class definitions from the
 * cn=subschemasubentry entry: it lists candidate user and group object classes and the entries
 * offered as search bases, and checks a configured class name. The object-class methods call the
 * inherited populateLdapAttributesAndObjectClassMap with a root class and read the inherited
 * objectClasses field after each call. A separate path parses a schema search with
 * ORACLE_OBJECT_CLASS_PATTERN into a child-to-superclass map and collects a class with its
 * ancestors up to top and all its subclasses. Search-base lookups always disconnect their context
 * and rewrap naming and DfException failures as DfLdapException.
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
 * OracleDirectoryProcessor
 */
public final class OracleDirectoryProcessor extends AbstractDirectoryProcessor
{
    /**
     * @return an instance of OracleDirectoryProcessor
     */
    public static OracleDirectoryProcessor createOracleDirectoryProcessor()
    {
        // The constructor is private, so this factory is the only way to get an instance; every
        // call builds a new one.
        return new OracleDirectoryProcessor();
    }

    private OracleDirectoryProcessor()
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
            // Passes a fresh context and 'person' to the inherited populate method, then copies
            // objectClasses into a Vector for DfList; checked and runtime exceptions alike become
            // DfLdapException.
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
            // Copies objectClasses after each of the three populate calls so all three contribute;
            // the ArrayList keeps names that appear under more than one root class.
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
            // Assigned inside the try so the finally block can release it on every path after a
            // successful getContext.
            context = getContext(configObject);
            String[] ldapAttrs = { "namingcontexts" };
            SearchControls constraints = new SearchControls();
            // Search one level deep
            constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            // Set the specified attributes
            constraints.setReturningAttributes(ldapAttrs);
            // JNDI treats a count limit of 0 as no limit on entries and a time limit of 0 as
            // waiting indefinitely.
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
            // NamingException from the search and DfException from the list are both reported with
            // this message.
            throw new DfLdapException("Unable to retrieve Base DNs : ", e);
        }
        catch (DfException e)
        {
            throw new DfLdapException("Unable to retrieve Base DNs : ", e);
        }
        finally
        {
            // context stays null when getContext itself threw.
            ConfigHelper.disconnect(context);
        }
    }

    /**
     * Uses the same one-level search as getUserSearchBaseList, so the group base list equals the
     * user base list.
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
        // Rejects a null config before reading its user object class.
        if (config == null)
        {
            throw new DfLdapException("The Ldap Config Object is null");
        }
        // ConfigHelper.checkString sees the user object class under the label person_obj_class
        // before getLdapAttributes is asked for its attributes.
        ConfigHelper.checkString(config.getUserObjectClass(), "person_obj_class");
        return getLdapAttributes(config, config.getUserObjectClass());
    }

    /**
     * Same as fetchUserLdapAttributes, but for the group object class with the label
     * group_obj_class.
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
            // No classes gives false; otherwise the comparison ignores case and skips null
            // entries, and a null userObjectClass matches nothing.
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
            // Lookup failures are rewrapped rather than turned into false, so callers can tell an
            // error from a mismatch.
            throw new DfLdapException(e);
        }
    }

    /**
     * Validates against the classes gathered for groupOfUniqueNames, groupOfNames and group, using
     * the same case-insensitive, null-skipping comparison as validateUserObjectClass.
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
     * Turns the schema search into a child-to-superclass map and gathers inetOrgPerson with its
     * ancestors and descendants; the HashSet drops repeats and leaves the order unspecified.
     */
    final protected IDfList processUserObjectClassList(NamingEnumeration results) throws NamingException, DfException
    {

        IDfList classList = new DfList();
        HashMap<String, String> userObjectClassMap = fillObjectClassMap(results, ORACLE_OBJECT_CLASS_PATTERN);

        Set<String> objectClassList = new HashSet<String>();

        // Fails with DfLdapException if no parsed definition names inetOrgPerson.
        parseAndFillObjectClassList(userObjectClassMap, objectClassList, "inetOrgPerson");

        for (String val : objectClassList)
        {
            classList.append(val);
        }
        return classList;
    }

    /**
     * groupOfNames and groupOfUniqueNames are walked into one set, so common ancestors such as top
     * appear once; if either is absent the call fails.
     */
    final IDfList processGroupObjectClassList(NamingEnumeration results) throws NamingException, DfException
    {
        IDfList classList = new DfList();
        HashMap<String, String> userObjectClassMap = fillObjectClassMap(results, ORACLE_OBJECT_CLASS_PATTERN);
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
     * Asks only for the objectclasses attribute of the cn=subschemasubentry entry and hands back
     * the enumeration unread.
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
        return context.search("cn=subschemasubentry", "(objectclass=*)", constraints);
    }

    /**
     * Builds a map from each lower-cased class name to its lower-cased superclass; the regex must
     * put the name in group 1 and the superclass in group 2, and a value it does not match adds
     * nothing.
     */
    private HashMap<String, String> fillObjectClassMap(NamingEnumeration results, String regex) throws NamingException
    {
        HashMap<String, String> hirerachy = new HashMap<String, String>();
        while (results != null && results.hasMore())
        {
            SearchResult si = (SearchResult)results.next();
            Attributes attrs = si.getAttributes();

            if (attrs != null)
            {
                // Compiled once per search result and reused for every value of every attribute on
                // that result.
                Pattern pattern = Pattern.compile(regex);
                NamingEnumeration ae = attrs.getAll();
                while (ae.hasMoreElements())
                {
                    Attribute attr = (Attribute)ae.next();
                    Enumeration vals = attr.getAll();
                    while (vals.hasMoreElements())
                    {
                        // The cast assumes String values; any other type throws
                        // ClassCastException.
                        String input = (String)vals.nextElement();
                        Matcher matcher = pattern.matcher(input);
                        if (matcher.matches())
                        {
                            // With ORACLE_OBJECT_CLASS_PATTERN the text after NAME must be one
                            // whitespace, a punctuation character, a word and another punctuation
                            // character; a value containing NAME 'groupOfNames' SUP top STRUCTURAL
                            // stores groupofnames -> top.
                            String key = matcher.group(1);
                            String value = matcher.group(2);
                            if (!hirerachy.containsKey(key))
                            {
                                hirerachy.put(key.toLowerCase(), value.toLowerCase());
                            }
                        }
                    }
                }
            }
        }
        // A null or empty enumeration gives an empty map.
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
        // Only a key counts as available; a class that appears solely as some other class's
        // superclass still triggers DfLdapException.
        if (!userObjectClassMap.containsKey(className))
        {
            throw new DfLdapException("'" + inetOrgPerson + "' class not available.");
        }
        objectClassList.add(key);
        // Climbs the superclass chain until top or a class with no entry. Example: inetorgperson
        // -> organizationalperson -> person -> top adds all four names to the set.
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
        // Finds the direct subclasses, keys whose superclass is the class; values are never null
        // because each comes from a matched \w+ group. Each subclass is then added and expanded
        // through fillDown.
        if (exists)
        {
            for (String key1 : userObjectClassMap.keySet())
            {
                String value = userObjectClassMap.get(key1);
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
     * Recursively adds every key whose superclass is subINOPValue and then that key's own
     * subclasses; the containsValue check returns early for a class with no subclasses, and each
     * level scans the full map.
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
     * holds pattern for parsing objectclass entries with a single quoted name, like the:
     * ( 2.5.6.6 NAME 'person' SUP top STRUCTURAL )
     */
    final private static String ORACLE_OBJECT_CLASS_PATTERN = ".*NAME\\s[\\p{Punct}[\']]([\\w]+)[\\p{Punct}[\']].+SUP\\s+([\\w]+)(.*)";

}
