/*
 * Answers schema questions for a directory server: which object classes can act as user or group
 * classes, which attributes those classes allow, and whether a configured class name is known.
 * Class lists start from fixed base names and grow through a recursive one-level search under the
 * schema base DN, where each class found becomes the next subclassof filter. Attribute lists come
 * from the inherited lookup, with objectGUID added and the whole list sorted; there is no
 * auxiliary class step. Each schema access opens its own context through getContext, and the
 * class-list walk closes its context in a finally block.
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

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * Instances come only from createAdamDirectoryProcessor, because the constructor is private.
 */
public class AdamDirectoryProcessor extends AbstractDirectoryProcessor
{

    public static AdamDirectoryProcessor createAdamDirectoryProcessor()
    {
        return new AdamDirectoryProcessor();
    }

    private AdamDirectoryProcessor()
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
            // The list starts with person and then takes the walk's findings in depth-first order,
            // each class followed by its own subclasses.
            IDfList objectClasses = new DfList();
            objectClasses.append(IDirectoryConstantsInternal.PERSON);
            List<String> objectClassList = new ArrayList<String>();
            getObjectClassList(configObject, objectClasses, "subclassof=" + IDirectoryConstantsInternal.PERSON, objectClassList);
            return objectClasses;
        }
        catch(DfException e)
        {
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
            // Only group and groupOfNames seed this list, and each gets one walk below; results
            // are appended without a duplicate check.
            IDfList objectClasses = new DfList();
            objectClasses.append(IDirectoryConstantsInternal.GROUP);
            objectClasses.append(IDirectoryConstantsInternal.GROUP_OF_NAMES);
            // Each walk gets a list of its own, so a name is appended only by the walk that finds it.
            List<String> objectClassList = new ArrayList<String>();
            getObjectClassList(configObject, objectClasses, "subclassof=" + IDirectoryConstantsInternal.GROUP, objectClassList);
            // The filter uses the lowercased name, here subclassof=groupofnames.
            getObjectClassList(configObject, objectClasses, "subclassof=" + IDirectoryConstantsInternal.GROUP_OF_NAMES.toLowerCase(), new ArrayList<String>());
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
            ConfigHelper.checkString(config.getUserObjectClass(), "person_obj_class");
            // The result is exactly the sorted list with objectGUID added; nothing is appended
            // afterwards.
            IDfList userAttributes = getADAMDirectoryLdapAttributes(config, config.getUserObjectClass());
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
            IDfList groupAttributes = getADAMDirectoryLdapAttributes(config, config.getGroupObjectClass());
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
                // The match ignores case and skips null entries; a null userObjectClass matches
                // nothing.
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
            // groupOfUniqueNames is checked here although getGroupObjectClassList does not seed
            // it; copying after each call keeps the union of all three lookups.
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
     * Adds objectGUID to the inherited attribute list and sorts case-sensitively by String natural
     * order, so [sn, cn] becomes [cn, objectGUID, sn]; an objectGUID already present would end up
     * twice.
     */
    static IDfList getADAMDirectoryLdapAttributes(IDfLdapConfig config, String lookUpString) throws DfLdapException
    {
        IDfList ldapAttributes = AbstractDirectoryProcessor.getLdapAttributes(config, lookUpString);
        try
        {
            List<String> list = new ArrayList<String>();
            for(int i = 0; i < ldapAttributes.getCount(); i++)
            {
                list.add(ldapAttributes.getString(i));
            }

            list.add("objectGUID");
            Collections.sort(list);
            // Clearing and refilling keeps the instance returned by the lookup, now in sorted
            // order.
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
     * Uses the first base DN whose lowercase form starts with cn=schema as the search base, or
     * null if none does, then appends every collected name.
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
                if(!base.toLowerCase().startsWith(IDirectoryConstantsInternal.CN_SCHEMA))
                {
                    continue;
                }
                searchBase = base;
                break;
            }

            // Each walk opens its own context here, and the finally block closes it whether the
            // search succeeds or fails.
            context = getContext(configObject);
            getObjectClasses(context, searchBase, filter, objectClassList);
            // Appends everything this walk collected.
            for(String element : objectClassList)
            {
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
     * Collects class names depth first: each hit is added, then used as the superclass in a new
     * one-level subclassof search that returns only cn and has no count or time limit. The
     * recursion ends only at a search with no results.
     */
    List getObjectClasses(InitialLdapContext context, String base, String filter, List<String> objectClassList) throws NamingException
    {
        String ldapAttrs[] =  {
            "cn"
        };
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        constraints.setReturningAttributes(ldapAttrs);
        constraints.setCountLimit(0L);
        constraints.setTimeLimit(0);
        NamingEnumeration result = context.search(base, filter, constraints);
            while(result.hasMoreElements())
            {
                SearchResult element = (SearchResult)result.nextElement();
                // Drops the first three characters, where a cn= prefix sits, and then removes
                // dashes, so CN=ms-Example becomes msExample.
                String name = element.getName().substring(3);
                if(name.indexOf("-") != -1)
                {
                    name = name.replaceAll("-", "");
                }
                objectClassList.add(name);
                // The next level searches for subclasses by the dashless name and adds to the same
                // shared list.
                getObjectClasses(context, base, "subclassof=" + name, objectClassList);
            }
        return objectClassList;
    }
}
