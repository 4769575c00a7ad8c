/*
 * Answers schema questions about an Active Directory server: which object classes can act as user
 * or group classes, which attributes those classes allow, and whether a configured class name is
 * known. Class lists start from fixed base names and grow through a recursive one-level search
 * under the schema base DN, where each class found becomes the next subclassof filter. Attribute
 * lists come from the inherited lookup, gain objectGUID and are sorted, and then gain the may and
 * must attributes of auxiliary classes named in an entry of auxClassToRemEntryMap, along with
 * those of their superclasses. Each schema access opens its own context through getContext; the
 * class-list walk and the auxiliary lookup close theirs in a finally block.
 */
package com.seldevia.ldap.directory.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.IHostInfo;
import com.seldevia.ldap.impl.ConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * Instances come only from createActiveDirectoryProcessor, because the constructor is private.
 */
public class ActiveDirectoryProcessor extends AbstractDirectoryProcessor
{

    public static ActiveDirectoryProcessor createActiveDirectoryProcessor()
    {
        return new ActiveDirectoryProcessor();
    }

    private ActiveDirectoryProcessor()
    {
    }

    /**
     * Get the valid superior objectclass of user
     *
     * @param configObject config object
     * @return the valid superior objectclass of user
     * @throws com.seldevia.ldap.DfLdapException
     *
     */
    public final IDfList getUserObjectClassList(IDfLdapConfig configObject) throws DfLdapException
    {
        try
        {
            // The result holds person first, then every class the walk finds, in depth-first
            // order: a subclass is followed by its own subclasses before its next sibling.
            IDfList userObjectClasses = new DfList();
            userObjectClasses.append(IDirectoryConstantsInternal.PERSON);
            List<String> objectClassList = new ArrayList<String>();
            getObjectClassList(configObject, userObjectClasses, "subclassof=" + IDirectoryConstantsInternal.PERSON, objectClassList);
            return userObjectClasses;
        }
        catch(Exception e)
        {
            // Any failure, checked or not, is wrapped into DfLdapException, including one that is
            // already of that type.
            throw new DfLdapException(e);
        }
    }

    /**
     * Get the valid superior objectclass of group
     *
     * @param configObject config object
     * @return the valid superior objectclass of group
     * @throws com.seldevia.ldap.DfLdapException
     *
     */
    public final IDfList getGroupObjectClassList(IDfLdapConfig configObject) throws DfLdapException
    {
        try
        {
            // The three base names lead the list, and the walks below append their findings
            // without checking for names already present.
            IDfList objectClasses = new DfList();
            objectClasses.append(IDirectoryConstantsInternal.GROUP);
            objectClasses.append(IDirectoryConstantsInternal.GROUP_OF_NAMES);
            objectClasses.append(IDirectoryConstantsInternal.GROUP_OF_UNIQUE_NAMES);
            // Each walk gets a list of its own, so a name is appended only by the walk that finds it.
            List<String> objectClassList = new ArrayList<String>();
            getObjectClassList(configObject, objectClasses, "subclassof=" + IDirectoryConstantsInternal.GROUP, objectClassList);
            // These filters use the lowercased name, for example subclassof=groupofnames; the
            // group constant is already lowercase.
            getObjectClassList(configObject, objectClasses, "subclassof=" + IDirectoryConstantsInternal.GROUP_OF_NAMES.toLowerCase(), new ArrayList<String>());
            getObjectClassList(configObject, objectClasses, "subclassof=" + IDirectoryConstantsInternal.GROUP_OF_UNIQUE_NAMES.toLowerCase(), new ArrayList<String>());
            return objectClasses;
        }
        catch(DfException e)
        {
            throw new DfLdapException(e);
        }
    }

    /**
     * Get user search base list
     *
     * @param configObject config object
     * @return user search base list
     * @throws com.seldevia.ldap.DfLdapException
     *
     */
    public IDfList getUserSearchBaseList(IDfLdapConfig configObject) throws DfLdapException
    {
        // Same list as getGroupSearchBaseList: whatever getBaseDN returns for the host info of the
        // config.
        return getBaseDN(getHostInfo(configObject));
    }

    /**
     * Get group search base list
     *
     * @param configObject config object
     * @return group search base list
     * @throws com.seldevia.ldap.DfLdapException
     *
     */
    public IDfList getGroupSearchBaseList(IDfLdapConfig configObject) throws DfLdapException
    {
        return getBaseDN(getHostInfo(configObject));
    }

    /**
     * Get valid attributes of user
     *
     * @param config config object
     * @return the valid attributes of user
     * @throws com.seldevia.ldap.DfLdapException
     *
     */
    public IDfList fetchUserLdapAttributes(IDfLdapConfig config) throws DfLdapException
    {
        // A null config fails here with a message rather than deeper inside the lookups.
        if(config != null)
        {
            // The configured class is checked under the label person_obj_class before any schema
            // access happens.
            ConfigHelper.checkString(config.getUserObjectClass(), "person_obj_class");
            IDfList userAttributes = getActiveDirectoryLdapAttributes(config, config.getUserObjectClass());
            // Auxiliary attributes are appended after the sort, so they land unsorted at the end
            // of the list.
            processAuxillaryObjectClasses(config, userAttributes, config.getUserObjectClass());
            return userAttributes;
        } else
        {
            throw new DfLdapException("The Ldap Config Object is null");
        }
    }

    /**
     * Get valid attributes of group
     *
     * @param config config object
     * @return the valid attributes of group
     * @throws com.seldevia.ldap.DfLdapException
     *
     */
    public IDfList fetchGroupLdapAttributes(IDfLdapConfig config) throws DfLdapException
    {
        if(config != null)
        {
            ConfigHelper.checkString(config.getGroupObjectClass(), "group_obj_class");
            IDfList groupAttributes = getActiveDirectoryLdapAttributes(config, config.getGroupObjectClass());
            processAuxillaryObjectClasses(config, groupAttributes, config.getGroupObjectClass());
            return groupAttributes;
        } else
        {
            throw new DfLdapException("The Ldap Config Object is null");
        }
    }

    /**
     * Determines whether the entity objectclass is valid or not
     *
     * @param config      config object
     * @param userObjectClass
     * @return whether it is valid or not
     * @throws com.seldevia.ldap.DfLdapException
     *
     */
    public final boolean validateUserObjectClass(IDfLdapConfig config, String userObjectClass) throws DfLdapException
    {
        try
        {
            // Uses person as the lookup root, then scans the inherited objectClasses collection
            // that is read straight after this call.
            populateLdapAttributesAndObjectClassMap(getContext(config), IDirectoryConstantsInternal.PERSON);
            if(objectClasses.isEmpty())
            {
                return false;
            }
            Iterator iterator = objectClasses.iterator();
            String className;
            do
            {
                if(!iterator.hasNext())
                {
                    break;
                }
                className = (String)iterator.next();
                // The match ignores case and skips null entries, so User matches user, while a
                // null userObjectClass matches nothing.
                if(className != null && className.equalsIgnoreCase(userObjectClass))
                {
                    return true;
                }
            } while(true);
            return false;
        }
        catch(Exception e)
        {
            throw new DfLdapException(e);
        }
    }

    /**
     * Determines whether the entity objectclass is valid or not
     *
     * @param config          config object
     * @param groupObjectClass
     * @return whether it is valid or not
     * @throws com.seldevia.ldap.DfLdapException
     *
     */
    public final boolean validateGroupObjectClass(IDfLdapConfig config, String groupObjectClass) throws DfLdapException
    {
        try
        {
            List<String> objectClassList = new ArrayList<String>();
            // Each populate call refills the shared objectClasses, so its contents are copied
            // after every call; the union is gathered in the order unique names, names, group,
            // with a fresh context each time.
            populateLdapAttributesAndObjectClassMap(getContext(config), IDirectoryConstantsInternal.GROUP_OF_UNIQUE_NAMES);
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(config), IDirectoryConstantsInternal.GROUP_OF_NAMES);
            objectClassList.addAll(objectClasses);
            populateLdapAttributesAndObjectClassMap(getContext(config), IDirectoryConstantsInternal.GROUP);
            objectClassList.addAll(objectClasses);
            if(objectClassList.isEmpty())
            {
                return false;
            }
            Iterator iterator = objectClassList.iterator();
            String className;
            do
            {
                if(!iterator.hasNext())
                {
                    break;
                }
                className = (String)iterator.next();
                if(className != null && className.equalsIgnoreCase(groupObjectClass))
                {
                    return true;
                }
            } while(true);
            return false;
        }
        catch(Exception e)
        {
            throw new DfLdapException(e);
        }
    }

    /**
     * Delegates unchanged; the search base getters and getObjectClassList reach the inherited
     * logic through this override.
     */
    public IDfList getBaseDN(IHostInfo configObject) throws DfLdapException
    {
        return super.getBaseDN(configObject);
    }

    /**
     * Copies the inherited attribute list, adds objectGUID, sorts by String natural order
     * (case-sensitive, so uppercase sorts before lowercase) and refills the same list object. For
     * example, [sn, cn, mail] becomes [cn, mail, objectGUID, sn].
     */
    static IDfList getActiveDirectoryLdapAttributes(IDfLdapConfig config, String lookUpString) throws DfLdapException
    {
        IDfList ldapAttributes = AbstractDirectoryProcessor.getLdapAttributes(config, lookUpString);
        try
        {
            List<String> list = new ArrayList<String>();
            for(int i = 0; i < ldapAttributes.getCount(); i++)
            {
                list.add(ldapAttributes.getString(i));
            }

            // There is no presence check, so an objectGUID already in the list would appear twice.
            list.add("objectGUID");
            Collections.sort(list);
            // The list from the lookup is cleared and refilled rather than replaced, so the caller
            // receives that same instance.
            ldapAttributes.removeAll();
            for(String item : list)
            {
                ldapAttributes.append(item);
            }

            return ldapAttributes;
        }
        catch(DfException e)
        {
            throw new DfLdapException(e);
        }
    }

    /**
     * Picks the schema base from the host's base DNs, runs the recursive class search from the
     * given filter, and appends every collected name to objectClasses.
     */
    private void getObjectClassList(IDfLdapConfig configObject, IDfList objectClasses, String filter, List<String> objectClassList) throws DfLdapException
    {
        InitialLdapContext context = null;
        try
        {
            IDfList baseDNs = getBaseDN(getHostInfo(configObject));
            String searchBase = null;
            for(int i = 0; i < baseDNs.getCount(); i++)
            {
                String base = (String)baseDNs.get(i);
                // Only the first base whose lowercase form starts with cn=schema is used; if none
                // does, searchBase stays null and goes into the search as it is.
                if(!base.toLowerCase().startsWith(IDirectoryConstantsInternal.CN_SCHEMA))
                {
                    continue;
                }
                searchBase = base;
                break;
            }

            // A new context is opened for each walk and closed after the search, also when it fails.
            context = getContext(configObject);
            getObjectClasses(context, searchBase, filter, objectClassList);
            // Appends everything this walk collected.
            for(String element : objectClassList)
            {
                // The loop covers the whole list, so any entries the caller put in objectClassList
                // beforehand are appended as well.
                objectClasses.appendString(element);
            }

        }
        catch(NamingException e)
        {
            throw new DfLdapException(e);
        }
        catch(DfException e)
        {
            throw new DfLdapException(e);
        }
        finally
        {
            ConfigHelper.disconnect(context);
        }
    }

    /**
     * Depth-first walk: each class found becomes the next "subclassof" filter, one level deep.
     * Count and time limits of 0 mean no limit. Only cn is returned. The recursion
     * ends only when a search returns no entries.
     */
    List getObjectClasses(InitialLdapContext context, String base, String filter, List<String> objectClassList) throws NamingException
    {
        String ldapAttrs[] =  {
            "cn"
        };
        SearchControls constraints = new SearchControls();
        // One-level scope means only direct children of the schema base are matched against each
        // subclassof filter.
        constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        constraints.setReturningAttributes(ldapAttrs);
        constraints.setCountLimit(0L);
        constraints.setTimeLimit(0);
        NamingEnumeration result = context.search(base, filter, constraints);
            while(result.hasMoreElements())
            {
                SearchResult element = (SearchResult)result.nextElement();
                // Drops the first three characters of the relative name, where a cn= prefix sits;
                // for example, CN=ms-Example-Class becomes ms-Example-Class, and then
                // msExampleClass once the dashes are removed.
                String name = element.getName().substring(3);
                if(name.indexOf("-") != -1)
                {
                    name = name.replaceAll("-", "");
                }
                objectClassList.add(name);
                // The dashless name goes into the next filter, so deeper levels are searched under
                // the altered name, and the one list grows across all levels.
                getObjectClasses(context, base, "subclassof=" + name, objectClassList);
            }
        return objectClassList;
    }

    private static void processAuxillaryObjectClasses(IDfLdapConfig config, IDfList attributes, String lookUpString) throws DfLdapException
    {
        // The lookup uses the lowercase class name; a class with no entry gets no auxiliary
        // attributes.
        String auxillaryEntry = auxClassToRemEntryMap.get(lookUpString.toLowerCase());
        // Group 1 captures everything after the word AUX and any spaces that follow it.
        Pattern entryElementPattern = Pattern.compile(".*\\bAUX\\b\\s*(.*)");
        Matcher matcher;
        String val;
        if(auxillaryEntry != null)
        {
            matcher = entryElementPattern.matcher(auxillaryEntry);
            if(matcher.matches())
            {
                // For an entry ending in AUX ( classA $ classB ) MUST x, val starts as ( classA $
                // classB ) MUST x and is then cut to the text inside the parentheses.
                val = matcher.group(1);
                if(val != null)
                {
                    // Without a leading parenthesis the whole remainder stays, so AUX classA MUST
                    // x yields the tokens classA, MUST and x, each checked against
                    // classToRemEntryMap below.
                    if(val.startsWith("("))
                    {
                        int closingBracePos = val.indexOf(")");
                        if(closingBracePos != -1)
                        {
                            auxillaryEntry = val.substring(closingBracePos + 1);
                            val = val.substring(1, closingBracePos);
                        }
                    }
                    Pattern pattern = Pattern.compile("[\\w-_]+");
                    InitialLdapContext context = null;
                    try
                    {
                        context = getContext(config);
                        // The schema root is read once and shared by the superclass walk of every
                        // auxiliary class.
                        DirContext schema = context.getSchema("");
                        if(val != null)
                        {
                            for(Matcher matcher1 = pattern.matcher(val); matcher1.find();)
                            {
                                String attr = matcher1.group();
                                String attrLower = attr != null ? attr.toLowerCase() : attr;
                                // Only tokens that are keys of classToRemEntryMap, compared in
                                // lowercase, count as classes; the original casing is passed on
                                // for the schema lookup.
                                if(classToRemEntryMap.containsKey(attrLower))
                                {
                                    populateAuxillaryAttributes(schema, attributes, attr);
                                }
                            }

                        }
                    }
                    catch(Exception e)
                    {
                        throw new DfLdapException(e);
                    }
                    finally
                    {
                        ConfigHelper.disconnect(context);
                    }
                }
            }
        }
    }

    /**
     * Climbs the SUP chain from the given class, appending each may and must value not yet in the
     * list. The climb ends at the first class without SUP, and that class's own attributes are not
     * read.
     */
    private static void populateAuxillaryAttributes(DirContext schema, IDfList attributes, String lookUpString) throws DfLdapException
    {
        try
        {
            do
            {
                DirContext personSchema = (DirContext)schema.lookup("ClassDefinition/" + lookUpString);
                Attributes attrs = personSchema.getAttributes("");
                if(attrs.get("SUP") == null)
                {
                    break;
                }
                Attribute attributeMAY = attrs.get("may");
                if(attributeMAY != null)
                {
                    for(NamingEnumeration all = attributeMAY.getAll(); all.hasMore();)
                    {
                        String val = (String)all.next();
                        // findIndex skips values already present, including those that came from
                        // the main attribute lookup.
                        if(attributes.findIndex(val) == -1)
                        {
                            attributes.appendString(val);
                        }
                    }

                }
                Attribute attributeMUST = attrs.get("must");
                if(attributeMUST != null)
                {
                    for(NamingEnumeration all = attributeMUST.getAll(); all.hasMore();)
                    {
                        String val = (String)all.next();
                        if(attributes.findIndex(val) == -1)
                        {
                            attributes.appendString(val);
                        }
                    }

                }
                // Only the first SUP value is followed, so a class with several superclasses
                // contributes a single chain.
                lookUpString = (String)attrs.get("SUP").get(0);
            } while(true);
        }
        catch(Exception e)
        {
            throw new DfLdapException(e);
        }
    }
}
