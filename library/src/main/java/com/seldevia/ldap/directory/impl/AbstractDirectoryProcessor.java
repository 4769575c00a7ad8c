/*
 * Provides the shared LDAP plumbing for the directory processors: connecting through ConfigHelper,
 * reading naming contexts from the root DSE, running object-scope searches, and collecting
 * attribute names for an object class hierarchy from the server schema. The schema path starts in
 * getLdapAttributes, which connects and calls populateLdapAttributesAndObjectClassMap. That method
 * locates the schema entry with getSchemaBase, resets the static stores and parses every
 * objectClasses and dITContentRules value with mapPopulator. It then climbs from the chosen class
 * to its highest ancestor below top and descends through parseAttributeAndObjectClasses and
 * buildObjectClassTree, tokenising MUST, MAY and AUX lists into attributes. The parse results live
 * in static fields shared by all instances, and each populate call replaces them.
 */
package com.seldevia.ldap.directory.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.IHostInfo;
import com.seldevia.ldap.directory.IDirectoryProcessor;
import com.seldevia.ldap.impl.ConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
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
 * An abstract class to provide common base functionality
 */
abstract public class AbstractDirectoryProcessor implements IDirectoryProcessor, IDirectoryConstantsInternal
{
    protected static final String LDAP_ATTR_MUST = "MUST";
    protected static final String LDAP_ATTR_MAY = "MAY";

    /**
     * Lower-cased object class name mapped to its lower-cased SUP name, or to null when the
     * definition has no SUP; filled only from definitions without "AUX ".
     */
    protected static HashMap<String, String> classToSupMap;
    /**
     * Lower-cased class name mapped to the rest of its definition after NAME and SUP, where the
     * MUST and MAY lists are later read by entryTokenizer.
     */
    protected static HashMap<String, String> classToRemEntryMap;
    /**
     * Reverse of classToSupMap: superior name mapped to every class naming it as SUP, used to walk
     * down the tree; classes without SUP are listed under the null key.
     */
    protected static HashMap<String, ArrayList<String>> supToClassMap;
    /**
     * For definitions containing "AUX " (such as dITContentRules values), lower-cased NAME mapped
     * to the text after NAME, so AUX, MUST and MAY can be read from it.
     */
    protected static HashMap<String, String> auxClassToRemEntryMap;

    /**
     * Attribute names gathered from the processed class subtree, kept free of duplicates and
     * sorted at the end of populateLdapAttributesAndObjectClassMap.
     */
    protected static List<String> attributes;
    /**
     * Class names visited while walking down the subtree, each recorded once.
     */
    protected static List<String> objectClasses;


    /**
     * Both overloads pass the request to ConfigHelper.connect; callers in this class release the
     * returned context through ConfigHelper.disconnect.
     */
    static InitialLdapContext getContext(IHostInfo configObject)throws DfLdapException
    {
        return ConfigHelper.connect(configObject);
    }

    static InitialLdapContext getContext(IDfLdapConfig configObject)throws DfLdapException
    {
        return ConfigHelper.connect(configObject);
    }

    /**
     * Reads the namingContexts of the root DSE and returns every value as a candidate base DN,
     * wrapping naming and list errors in DfLdapException.
     */
    IDfList getBaseDN(IHostInfo configObject) throws DfLdapException
    {
        InitialLdapContext context = null;
        try
        {
            context = getContext(configObject);

            String[] ldapAttrs = {"namingcontexts"};

            SearchControls constraints = new SearchControls();
            // An empty name with OBJECT_SCOPE reads only the root DSE entry itself, and the
            // attribute is requested by name so the server returns it.
            constraints.setSearchScope( SearchControls.OBJECT_SCOPE );
            constraints.setReturningAttributes( ldapAttrs );
            // In JNDI a limit of 0 means no limit on count or time.
            constraints.setCountLimit(0);
            constraints.setTimeLimit(0);

            NamingEnumeration results = context.search("", "(objectclass=*)", constraints);
            IDfList baseDNs = new DfList();

            while(results != null && results.hasMore())
            {
                SearchResult result = (SearchResult)results.next();

                Attributes attrs = result.getAttributes();

                if ( attrs == null )
                {
                    // attrs == null implies that naming contexts attribute is not supported.
                    continue;
                }

                NamingEnumeration ae = attrs.getAll();
                while( ae.hasMoreElements() )
                {
                    Attribute attr = (Attribute)ae.next();
                    Enumeration vals = attr.getAll();
                    while ( vals.hasMoreElements() )
                    {
                        // Every value of every returned attribute is appended, so a server with
                        // three naming contexts yields three entries.
                        baseDNs.append(vals.nextElement());
                    }
                }
            }

            return baseDNs;
        }
        catch(NamingException e)
        {
            throw new DfLdapException("Unable to retrieve Base DNs : ", e);
        }
        catch(DfException e)
        {
            throw new DfLdapException("Unable to retrieve Base DNs : ", e);
        }
        finally
        {
            // Runs on success and on failure; the context is still null when connecting failed.
            ConfigHelper.disconnect(context);
        }
    }
    /**
     * A java method to fetch a list of supported LDAP attributes by fetching the superclass of the
     * corresponding objectclass chosen by the user
     * @param configObject - The LDAP configuration object
     * @param initialLookUpString - The initial object class chosen by the user
     * @return IDfList - The list of LDAP attributes supported in the directory server
     * @throws DfLdapException - If there are any communication or connection exceptions
     */
    static IDfList getLdapAttributes(IDfLdapConfig configObject, String initialLookUpString)throws DfLdapException
    {
        InitialLdapContext context = null;
        try
        {
            IDfList ldapAttributes = new DfList();

            context = getContext(configObject);

            // Fills the static attribute list with attributes from the whole subtree under the
            // highest ancestor of the requested class; the copy below is extended without changing
            // that list.
            populateLdapAttributesAndObjectClassMap(context, initialLookUpString);

            List<String> allItems = new ArrayList<String>(attributes);

            DirContext schema = (DirContext)context.getSchema("");

            String lookUpString = initialLookUpString;

            // Follows the SUP chain from the requested class through the ClassDefinition entries
            // of the JNDI schema, adding MAY and MUST names at each step until a class with no SUP
            // is reached.
            while(true)
            {
                DirContext personSchema = (DirContext)schema.lookup("ClassDefinition/" + lookUpString);
                Attributes personAttrs = personSchema.getAttributes("");

                // A class without SUP ends the walk before its own MAY and MUST are read here.
                if (null == personAttrs.get("SUP"))
                {
                    break;
                }
                Attribute attributeMAY = personAttrs.get("may");
                if(attributeMAY != null)
                {
                    NamingEnumeration all = attributeMAY.getAll();
                    while(all.hasMore())
                    {
                        String val = (String)all.next();

                        // The contains check keeps each name once; for example "cn" listed by both
                        // a class and its superior appears once.
                        if(!allItems.contains(val))
                            allItems.add(val);
                    }
                }

                Attribute attributeMUST = personAttrs.get("must");
                if(attributeMUST != null)
                {
                    NamingEnumeration all = attributeMUST.getAll();
                    while(all.hasMore())
                    {
                        String val = (String)all.next();
                        if(!allItems.contains(val))
                            allItems.add(val);
                    }
                }

                // Only the first SUP value is followed, so a class with several superiors
                // contributes just one branch.
                lookUpString = (String)personAttrs.get("SUP").get(0);
            }

            // Sorted so callers get an alphabetical list whatever order the schema returned.
            Collections.sort(allItems);
            for(String item : allItems)
            {
                ldapAttributes.append(item);
            }

            return ldapAttributes;
        }
        catch(NamingException e)
        {
            throw new DfLdapException(e);
        }
        catch(Exception e)
        {
            // Any other failure, such as a ClassCastException when a schema value is not a String,
            // is wrapped the same way.
            throw new DfLdapException(e);
        }
        finally
        {
            ConfigHelper.disconnect(context);
        }
    }
    /**
     * A method to return results for the specified search base and filter
     * @param configObject - The LDAP configuration object with which the connection will be made
     * @param searchBase - The search base on which the results will be returned
     * @param filter - The filter expression on which the results will be returned
     * @return IDfList - The list of search results
     * @throws DfLdapException - If there are any communication or connection exceptions
     */
    public IDfList getResults(IDfLdapConfig configObject, String searchBase, String filter)throws DfLdapException
    {
        InitialLdapContext context = null;

        try
        {
            // Connecting is kept in its own try so connection failures get the credentials message
            // rather than the search message.
            context = ConfigHelper.connect(configObject);
        }
        catch(DfException dfe)
        {
            throw new DfLdapException("Error while trying to connect to LDAP server - Check credentials.", dfe);
        }

        try
        {
            return searchAndProcessResults(context, searchBase, filter);
        }
        catch(NamingException e)
        {
            // Search Base or Filter is wrong
            throw new DfLdapException("Error getting validation results - Wrong search base or filter.", e);
        }
        catch(DfException e)
        {
            throw new DfLdapException("Error getting validation results - Wrong search base or filter.", e);
        }
        finally
        {
            ConfigHelper.disconnect(context);
        }

    }
    /**
     * Runs the search and returns the full DN of each match as a string.
     */
    private IDfList searchAndProcessResults(InitialLdapContext context, String searchBase, String filter) throws NamingException, DfException
    {
        SearchControls constraints = new SearchControls();
        // With OBJECT_SCOPE only the searchBase entry itself is tested against the filter, so the
        // list holds at most that one DN: base "ou=people,dc=x" with filter
        // "(objectclass=organizationalUnit)" yields it only if that entry is an
        // organizationalUnit.
        constraints.setSearchScope( SearchControls.OBJECT_SCOPE );
        // Null requests all attributes, though only the DN is read from each result.
        constraints.setReturningAttributes( null );
        constraints.setCountLimit(0);
        constraints.setTimeLimit(0);

        NamingEnumeration results = context.search(searchBase, filter, constraints);

        IDfList searchResults = new DfList();
        while (results.hasMore())
        {
            searchResults.append(((SearchResult)results.next()).getNameInNamespace());
        }

        return searchResults;
    }

    /**
     * Delegates to ConfigHelper to get the host details held by the configuration object.
     */
    protected IHostInfo getHostInfo(IDfLdapConfig configObject) throws DfLdapException
    {
        return ConfigHelper.getHostInfo(configObject);
    }

    /**
     * A java method that returns the schema base
     */
    private static String getSchemaBase(InitialLdapContext context) throws Exception
    {
        String base = null;
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.OBJECT_SCOPE);
        // subschemaSubentry is operational, so it is returned only when asked for by name.
        cons.setReturningAttributes(new String[] {"subschemaSubentry"});
        String filter = "(objectclass=*)";
        String searchBase = "";
        NamingEnumeration res = context.search(searchBase, filter, cons);
        // Every returned entry is scanned and the break leaves only the inner loop, so when
        // several entries carry subschemaSubentry the last value read wins.
        while (res.hasMoreElements())
        {
            SearchResult findEntry = (SearchResult)res.next();
            Attributes findAttrs = findEntry.getAttributes(); // Attributes

            for (NamingEnumeration enumAttrs = findAttrs.getAll(); enumAttrs.hasMoreElements();)
            {
                Attribute anAttr = (Attribute)enumAttrs.next();
                String attrName = anAttr.getID(); // Attribute Name
                for (Enumeration enumVals = anAttr.getAll(); enumVals.hasMoreElements();)
                {
                    String aVal = (String)enumVals.nextElement();
                    if (attrName.equalsIgnoreCase("subschemaSubentry"))
                    {
                        base = aVal;
                        break;
                    }
                }
            }
        }
        // Falls back to "cn=schema" when the root DSE does not report a subschemaSubentry.
        if (base == null)
            base = "cn=schema";
        return base;
    }

    /**
     * A java method that populates the various data structures based on the people and groups objectclass
     * @param context - The LDAP context that holds the connection with LDAP server
     * @param ldapObjectClass - The object class for which classes to superior class mapping has to be found
     * @throws Exception
     */
    protected static void populateLdapAttributesAndObjectClassMap(InitialLdapContext context, String ldapObjectClass) throws Exception
    {
        // The schema base is found before the stores are reset, so a failure there leaves the
        // previous contents in place.
        String schemaBase = getSchemaBase(context);
        initializeDataStores();
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.OBJECT_SCOPE);
        // Both attribute types are parsed the same way; values containing "AUX " go to
        // auxClassToRemEntryMap, all others to the class maps.
        String[] searchAttrs = {"objectclasses", "dITContentRules"};
        cons.setReturningAttributes(searchAttrs);
        String filter = "(objectclass=*)";
        NamingEnumeration res = context.search(schemaBase, filter, cons);
        while (res.hasMoreElements())
        {
            SearchResult findEntry = (SearchResult)res.next();
            Attributes attrs = findEntry.getAttributes(); // Attributes
            for (NamingEnumeration enumAttrs = attrs.getAll(); enumAttrs.hasMoreElements();)
            {
                Attribute anAttr = (Attribute)enumAttrs.nextElement();
                for (Enumeration enumVals = anAttr.getAll(); (enumVals != null) && enumVals.hasMoreElements();)
                {
                    String aVal = (String)enumVals.nextElement();
                    if (aVal != null)
                    {
                        // Each definition value is split on NAME and SUP to build the class maps.
                        mapPopulator(aVal, classToSupElements);
                    }
                }
            }
        }
        // With no parsed classes the method returns early and attributes stays empty.
        if(classToSupMap.isEmpty())
        {
            return;
        }

        Iterator<String> iter = classToSupMap.keySet().iterator();
        String className = null;
        String initClass = null;

        while(iter.hasNext())
        {
            className = (String)iter.next();
            // Map keys are lower-case, so the match ignores case; if no class matches, initClass
            // stays null and nothing is collected.
            if(className != null && className.equalsIgnoreCase(ldapObjectClass))
            {
                initClass = className;
                break;
            }
        }

        String superClass = initClass;
        String highestObjectClass = initClass;

        // Climbs to the highest class below top: for inetOrgPerson -> organizationalPerson ->
        // person -> top, highestObjectClass ends as person.
        while(superClass != null && !superClass.equalsIgnoreCase("top"))
        {
            highestObjectClass = superClass;
            superClass = classToSupMap.get(superClass.toLowerCase()); //The super class of the superClass

            // Stops on a class that names itself as its superior, which would otherwise loop
            // forever.
            if(superClass != null && superClass.equalsIgnoreCase(highestObjectClass))
            {
                break;
            }
        }

        // Now that the top object class has been found. Start processing.
        if(highestObjectClass != null)
        {
            // Lower-cased to match the keys of the class maps.
            highestObjectClass = highestObjectClass.toLowerCase();
            // Collects attributes from this class and every class below it, not only the requested
            // one.
            parseAttributeAndObjectClasses(highestObjectClass);
        }
        // Sorting the attribute list in ascending order
        Collections.sort(attributes);
    }
    /**
     * A java method that fills in the different data structures based on a given class
     * @param val - The object class to process
     */
    private static void parseAttributeAndObjectClasses(String val)
    {
        String objectClass = val;

        if(objectClass != null)
        {
            if(!objectClasses.contains(objectClass))
            {
                objectClasses.add(objectClass);
            }

            String classRemEntry = classToRemEntryMap.get(objectClass);

            if(classRemEntry != null)
            {
                // A remainder containing "AUX " is tokenised with the AUX keyword as well, so the
                // auxiliary class names it lists are also added to attributes.
                if(classRemEntry.indexOf("AUX ") != -1)
                {
                    entryTokenizer(classRemEntry, auxRemEntryElements);
                }
                else
                {
                    entryTokenizer(classRemEntry, remEntryElements);
                }
            }
            // Also reads a content rule stored under the same name, adding its AUX, MUST and MAY
            // names.
            classRemEntry = auxClassToRemEntryMap.get(objectClass);

            if(classRemEntry != null)
            {
                if(classRemEntry.indexOf("AUX ") != -1)
                {
                    entryTokenizer(classRemEntry, auxRemEntryElements);
                }
                else
                {
                    entryTokenizer(classRemEntry, remEntryElements);
                }
            }
            // Descends to the subclasses, so one call covers the whole subtree below objectClass.
            buildObjectClassTree(objectClass);
        }
    }
    /**
     * A java method that goes down recursively to fetch the corresponding object class
     * @param initClass - The class whose sub classes are processed
     */
    private static void buildObjectClassTree(String initClass)//method to build the tree.
    {
        // Returns the classes whose SUP is initClass; a leaf class has none and ends the
        // recursion.
        ArrayList<String> subClasses = supToClassMap.get(initClass);

        if(subClasses == null || subClasses.isEmpty())
        {
            return;
        }

        for(int i=0;i<subClasses.size();i++)
        {
            String subClass = subClasses.get(i);
            // A class listed as its own subclass stops the loop instead of recursing into itself.
            if(subClass != null && subClass.equalsIgnoreCase(initClass))
            {
                break;
            }
            parseAttributeAndObjectClasses(subClass);
        }
    }
    /**
     * Parses an object class definition and records its name, superior class and
     * remaining definition in the class maps.
     * @param remainingStr - The object class definition
     * @param entryElements - The keywords to look for in the definition
     */
    private static void mapPopulator(String remainingStr, String[] entryElements)
    {
        // Reads the value after each keyword in order, consuming the definition as it goes, so the
        // SUP search only sees text after the NAME value.
        String key = null;
        String value = null;

        String tempStr = remainingStr;

        for (int i=0;i<entryElements.length;i++)
        {
            // The greedy leading ".*" makes the match use the last whole-word occurrence of the
            // keyword in the current remainingStr.
            Pattern entryElementPattern = Pattern.compile(".*\\b"+entryElements[i]+"\\b\\s*(.*)");
            Matcher matcher = entryElementPattern.matcher(remainingStr);

            if(matcher.matches())
            {
                String val = matcher.group(1);

                if (val != null)
                {
                    // For a parenthesised value only the first token is kept: "NAME ( 'cn'
                    // 'commonName' )" gives the key cn.
                    if(val.startsWith("("))
                    {
                        int closingBracePos=val.indexOf(")");

                        if (closingBracePos!=-1)
                        {
                            // Without a closing parenthesis the whole rest, opening parenthesis
                            // included, is searched for the token.
                            remainingStr=val.substring(closingBracePos+1);
                            val=val.substring(1, closingBracePos);
                        }
                        Pattern pattern = Pattern.compile("[\\w-_]+");

                        if (val != null)
                        {
                            Matcher matcher1 = pattern.matcher(val);

                            if(matcher1.find())
                            {
                                if(0==i)
                                {
                                    key = matcher1.group();
                                }
                                else
                                {
                                    value = matcher1.group();
                                }
                            }
                        }
                    }
                    else
                    {
                        // Unparenthesised value: with "NAME 'person' SUP top STRUCTURAL MUST ( sn
                        // $ cn )", NAME yields "'person'" up to the space, stripped to person, and
                        // the remainder starts at "SUP top".
                        int spPos = val.indexOf(" ");
                        if (spPos==-1)
                            spPos=val.length()-1; // Because there may not have been space
                        String onlyVal = val.substring(0,spPos);

                        if (onlyVal.startsWith("\'") && onlyVal.endsWith("\'"))
                            onlyVal = onlyVal.substring(1,onlyVal.length()-1);

                        if (0==i)
                            key = onlyVal;
                        else
                            value = onlyVal;

                        // The text after the value becomes the remainder stored for later MUST and
                        // MAY parsing.
                        remainingStr = val.substring(spPos+1);
                    }
                }
            }
        }

        // Null stays null, so a definition without NAME or SUP is stored under a null key or
        // value.
        String keyLower = (key != null)? key.toLowerCase():key;
        String valueLower = (value != null)? value.toLowerCase():value;

        // The check uses the unconsumed original definition, so any "AUX " anywhere sends the
        // entry only to auxClassToRemEntryMap.
        if (tempStr.indexOf("AUX ") != -1)
        {
            auxClassToRemEntryMap.put(keyLower, remainingStr);
        }
        else
        {
            // Continuing the example: person -> top in classToSupMap, person appended to the list
            // under top, and "STRUCTURAL MUST ( sn $ cn )" stored for person.
            classToSupMap.put(keyLower, valueLower);
            ArrayList<String> list = supToClassMap.get(valueLower);
            if (list == null)
            {
                list = new ArrayList<String>();
            }
            list.add(keyLower);
            supToClassMap.put(valueLower,list);
            classToRemEntryMap.put(keyLower, remainingStr);
        }
    }
    /**
     * Index 0 sets the key and later entries set the value, so NAME must come first.
     */
    private static final String[] classToSupElements = {"NAME", "SUP"};

    /**
     * Listed in definition order, because each keyword is searched only in the text left after the
     * previous one.
     */
    private static final String[] remEntryElements = {"MUST", "MAY"};

    /**
     * AUX precedes MUST and MAY in a content rule, hence its place first.
     */
    private static final String[] auxRemEntryElements = {"AUX", "MUST", "MAY"};
    /**
     * Collects the attribute names listed after the given keywords into the attribute list.
     * @param remainingStr - The remaining object class definition
     * @param entryElements - The keywords to look for in the definition
     */
    private static void entryTokenizer(String remainingStr, String[] entryElements)
    {
        // Adds to attributes every name listed after each keyword, consuming the definition in
        // keyword order as mapPopulator does.
        for (int i=0; i<entryElements.length; i++)
        {
            Pattern entryElementPattern = Pattern.compile(".*\\b"+entryElements[i]+"\\b\\s*(.*)");
            Matcher matcher = entryElementPattern.matcher(remainingStr);

            if(matcher.matches())
            {
                String val = matcher.group(1);

                if (val != null)
                {
                    if(val.startsWith("("))
                    {
                        int closingBracePos=val.indexOf(")");

                        if (closingBracePos!=-1)
                        {
                            remainingStr=val.substring(closingBracePos+1);
                            val=val.substring(1, closingBracePos);
                        }
                        Pattern pattern = Pattern.compile("[\\w-_]+");

                        if (val != null)
                        {
                            Matcher matcher1 = pattern.matcher(val);

                            // Every token in the parentheses is added: "MUST ( sn $ cn )"
                            // contributes sn and cn.
                            while(matcher1.find())
                            {
                                String aMatch = matcher1.group();
                                if(!attributes.contains(aMatch))
                                {
                                    attributes.add(aMatch);
                                }
                            }
                        }
                    }
                    else
                    {
                        int spPos = val.indexOf(" ");

                        if (spPos==-1)
                            spPos=val.length()-1; // Because there may not have been space
                        String onlyVal = val.substring(0,spPos);

                        if (onlyVal.startsWith("\'") && onlyVal.endsWith("\'"))
                            onlyVal = onlyVal.substring(1,onlyVal.length()-1);

                        // A single unparenthesised name is added the same way, once only.
                        if(!attributes.contains(onlyVal))
                        {
                            attributes.add(onlyVal);
                        }
                        remainingStr = val.substring(spPos+1);
                    }
                }
            }
        }
    }

    /**
     * A helper method to initialize all the data structures and attributes
     */
    private static void initializeDataStores()
    {
        // Fresh stores for each populate call, so results from a previous class or server do not
        // carry over.
        classToSupMap = new HashMap<String, String>();
        classToRemEntryMap = new HashMap<String, String>();
        supToClassMap = new HashMap<String, ArrayList<String>>();
        auxClassToRemEntryMap = new HashMap<String, String>();
        attributes = new ArrayList<String>();
        objectClasses = new ArrayList<String>();
    }

    /**
     * Redeclared from IDirectoryProcessor; each server-specific subclass supplies these.
     */
    abstract public IDfList getUserSearchBaseList(IDfLdapConfig configObject) throws DfLdapException;
    abstract public IDfList getGroupSearchBaseList(IDfLdapConfig configObject) throws DfLdapException;
    abstract public IDfList fetchUserLdapAttributes(IDfLdapConfig configObject) throws DfLdapException;
    abstract public IDfList fetchGroupLdapAttributes(IDfLdapConfig configObject) throws DfLdapException;
    abstract public IDfList getUserObjectClassList(IDfLdapConfig configObject) throws DfLdapException;
    abstract public IDfList getGroupObjectClassList(IDfLdapConfig configObject) throws DfLdapException;
    abstract public boolean validateUserObjectClass(IDfLdapConfig configObject, String userObjectClass) throws DfLdapException;
    abstract public boolean validateGroupObjectClass(IDfLdapConfig configObject, String groupObjectClass) throws DfLdapException;
}
