package com.seldevia.ldap.mapparser;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfAttrMap;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.IDfLdapConfigModule;
import com.seldevia.ldap.internal.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * Builds candidate values for an expression map such as "${givenName#1}.${sn}". It searches LDAP
 * and fills each entry's attribute values into the parsed template.
 */
public class ExpressionProcessor extends AbstractMapProcessor
{
    /**
     * Static and shared by every instance. Both must be set through the setters before process
     * runs, because process calls the module with the config.
     */
    public static IDfLdapConfig m_currentConfig;
    public static IDfLdapConfigModule m_currentConfigModule;
    public List<SubExpression> m_subExpList = new ArrayList<SubExpression>();

    @SuppressWarnings("unchecked")
    public IDfList process(final IDfAttrMap map, final InitialLdapContext ldapCtx,
                           final String base, final String filter, final IDfSession session) throws DfLdapException
    {
        // Create a list of HashMaps. A map stores a single ldap entry.
        // The overall list, stores all ldap entries
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

        try
        {
            IDfType subType = session.getType(map.getDmPropertyType());
            IDfList attrList;
            // The type decides whether expression attributes are checked against the user or the
            // group attribute list from the configuration.
            if (subType.isSubTypeOf("dm_user") || subType.isTypeOf("dm_user"))
            {
                // Fetch the ldap attributes defined in configuration
                attrList = m_currentConfigModule.fetchUserLdapAttributes(m_currentConfig);
            }
            else
                // Fetch the ldap attributes defined in configuration
                attrList = m_currentConfigModule.fetchGroupLdapAttributes(m_currentConfig);

            // Parse the expression
            List<SubExpression> subExpList = this.parseExpression(map);

            // Create a string array of ldap attributes to retrieve
            String[] ldapAttrs = new String[subExpList.size()];

            // j only advances for attribute parts, so ldapAttrs holds the attribute names first
            // and the slots left over by constants stay null.
            int j = 0;
            for (int i = 0; i < subExpList.size(); i++)
            {
                if (subExpList.get(i).getSubExprType() == SubExpressionType.ATTRIBUTE)
                {
                    ldapAttrs[j++] = subExpList.get(i).getSubExprValue();
                    // Check if ldapAttr specified in expression exists in config
                    if (attrList.findStringIndex(ldapAttrs[j - 1]) == -1)
                    {
                        // Raise an exception if this attribute does not exist
                        throw new DfLdapException("No attribute like '" + ldapAttrs[j - 1] + "' exists");
                    }

                    // Check if the attribute is repeated in the expression.
                    // Only the first occurrence is requested from LDAP
                    for (int k = i + 1; k < subExpList.size(); k++)
                    {
                        // Later parts with the same name become DUPLICATE, so the outer loop skips
                        // them and the name is requested once. They still take part in building
                        // each option.
                        if (subExpList.get(i).getSubExprValue().equals(subExpList.get(k).getSubExprValue()))
                            subExpList.get(k).setSubExprType(SubExpressionType.DUPLICATE);
                    }
                }
            }

            SearchControls constraints = setSearchControls(ldapAttrs);

            NamingEnumeration<SearchResult> results = ldapCtx.search(base, filter, constraints);

            //Fetch the entries
            int i = 0;
            // Each entry gets its own map keyed by attribute ID. i points at the current entry's
            // map, so it must advance exactly once per entry.
            while (results.hasMoreElements())
            {
                SearchResult result = results.next();
                Attributes resultAttrs = result.getAttributes();
                NamingEnumeration attrs = resultAttrs.getAll();

                // Map for each entry
                items.add(new HashMap<String, Object>());

                while (attrs.hasMoreElements())
                {
                    Attribute anAttr = (Attribute) attrs.next();
                    NamingEnumeration enumVals = anAttr.getAll();
                    while ((enumVals != null) && enumVals.hasMoreElements())
                    {
                        Object value = enumVals.nextElement();
                        // A null value fails the whole call instead of leaving the attribute out
                        // of that entry's map.
                        if (value == null)
                        {
                            throw new DfLdapException("Null value for LDAP attribute " + anAttr.getID() + "is not acceptable.");
                        }
                            else items.get(i).put(anAttr.getID(), value);
                    }
                }
                i++;
            }
            //Check if enforcement needed
            return ExpressionProcessor.checkRejectionAndBuildOption(map, items, subExpList);
        }
        catch (NamingException e)
        {
            throw new DfLdapException("Failed to process Expression.", e);
        } catch (DfException dfE)
        {
            // A DfLdapException is rethrown unchanged to keep its message instead of being wrapped
            // a second time.
            if (dfE instanceof DfLdapException)
                throw((DfLdapException) dfE);
            else
            {
                throw new DfLdapException("Failed to process Expression.", dfE);
            }
        }
    }

     /**
      * Turns each entry into one option string: constants are copied, attribute values are cut to
      * their length, and a final 1 marks an accepted entry or 0 a rejected one. Stops after
      * ENTRY_LIMIT options. With "cn=${sn#3}" and sn "Smithers" the result is "cn=Smi1"; under
      * REJECT_INSUFFICIENT_CHAR, sn "Li" gives "cn=Li0".
      */
     private static IDfList checkRejectionAndBuildOption(IDfAttrMap map,
                                                        List<HashMap<String, Object>> items,
                                                        List<SubExpression> subExpList) throws  DfLdapException
    {
        IDfList options = new DfList();
        try
        {
            int i, j, accepted, length, size = subExpList.size();
            String attr, option, candidateVal;

            for (i = 0; (i < items.size()) && (options.getCount() < ENTRY_LIMIT); i++)
            {
                option = "";
                accepted = 1;
                for (j = 0; j < size; j++)
                {
                    if (subExpList.get(j).getSubExprType() == SubExpressionType.CONSTANT)
                        option += subExpList.get(j).getSubExprValue();
                    else
                    {
                        attr = subExpList.get(j).getSubExprValue();
                        length = subExpList.get(j).getSubExprLength();

                        // objectGUID comes back as binary, so it is converted to hex instead of
                        // being cast. Every other attribute value is cast to String.
                        if (attr.equalsIgnoreCase("objectGUID"))
                        {
                            Object guid = items.get(i).get(attr);
                            candidateVal = (guid == null) ? null : Utilities.convertObjectToHexRepresentation(guid);
                        }
                        else
                            candidateVal = (String)items.get(i).get(attr);

                        // An entry without the attribute is marked rejected and adds nothing for
                        // that part.
                        if (candidateVal == null)
                            accepted = 0;
                        else
                        {
                            // Use the length specified,
                            // else use the value's length for comparison
                            if (length == 0)
                                length = candidateVal.length();

                            // A length of 0 (no #N) has just been replaced by the value's own
                            // length. So only REJECT_INSUFFICIENT_CHAR can reject a non-empty
                            // value, and only when it is shorter than the requested length.
                            switch (map.getRejectMode())
                            {
                                // accepted = 0 if inadequate chars
                                case REJECT_INSUFFICIENT_CHAR: if ((candidateVal.length() == 0) || (length > candidateVal.length()))
                                    accepted = 0;
                                else candidateVal = candidateVal.substring(0, length);

                                    option += candidateVal;
                                    break;

                                case REJECT_EMPTY: if (candidateVal.length() == 0)
                                    accepted = 0;

                                if ((length != 0) &&
                                    (length < candidateVal.length()))
                                    candidateVal = candidateVal.substring(0, length);

                                    option += candidateVal;

                                    break;

                                case ACCEPT_ALL:  if ((length != 0) &&
                                    (length < candidateVal.length()))
                                    candidateVal = candidateVal.substring(0, length);

                                    option += candidateVal;
                                    break;
                            }
                        }
                    }
                }
                // The last character of every option is the accept flag, 1 or 0.
                option += accepted;
                options.append(option);
            }
            return options;
        } catch (DfException dfEx)
        {
            if (dfEx instanceof DfLdapException)
                throw((DfLdapException) dfEx);
            else
            {
                throw new DfLdapException("Failed to process Expression.", dfEx);
            }
        }
    }

    /**
     * Constants never get a length, so they are always copied whole.
     */
    private void addConstantAsSubExpr(String value)
    {
        SubExpression subExpr = new SubExpression();
        subExpr.setSubExprValue(value);
        subExpr.setSubExprLength(0);
        subExpr.setSubExprType(SubExpressionType.CONSTANT);
        addSubExpression(subExpr);
    }

    private void addLdapAttrAsSubExpr(String value, int length)
    {
        SubExpression subExpr = new SubExpression();
        subExpr.setSubExprValue(value);
        subExpr.setSubExprLength(length);
        subExpr.setSubExprType(SubExpressionType.ATTRIBUTE);
        addSubExpression(subExpr);
    }

    /**
     * Appends to the list that the next parseExpression call replaces, so parts added before
     * parsing are discarded.
     */
    public void addSubExpression(SubExpression subExpr)
    {
        m_subExpList.add(subExpr);
    }

    /**
     * True when none of '$', '{' or '}' occurs at or after index, meaning the text holds no stray
     * delimiter.
     */
    private boolean checkExpr(String expr, int index)
    {
        if ((expr.indexOf('$', index) == -1) &&
            (expr.indexOf('{', index) == -1) &&
            (expr.indexOf('}', index) == -1))
            return true;
        else return false;
    }

    /**
     * Splits "attr#N" into an attribute and a length N, which must be a positive integer; "sn#3"
     * gives sn with length 3. Without '#' the length is 0, meaning the whole value. "#3", "sn#",
     * "sn#0", "sn#x" and "sn#3#4" are all rejected.
     */
    private void parseExpressionForLength(String attrToParse, IDfAttrMap attrMapInfo) throws DfLdapException
    {
        int hashIndex; // To store the index of '#'

        String dmPropertyName = attrMapInfo.getDmProperty();
        String mapValue = attrMapInfo.getAttribute();

        // Check for presence of #
        if ((hashIndex = attrToParse.indexOf('#')) != -1)
        {
            String attrToInsert;
            int length;

            if (hashIndex == 0)
            {
                //No attribute precedes #
                throw new DfLdapException("Invalid Expression " +
                    "- no attribute specified in expression- '" +
                    mapValue + "' for '" + dmPropertyName + "'");
            }
            else
                if (hashIndex + 1 == attrToParse.length())
                    //Nothing following #
                    throw new DfLdapException("Invalid Expression - " +
                        "no length specified in expression- '" + mapValue +
                        "' for '" + dmPropertyName + "'");
                else
                {
                    // Extract values to insert as subexpression
                    attrToInsert = attrToParse.substring(0, hashIndex);

                    try
                    {
                        length = Integer.parseInt(attrToParse.substring(hashIndex + 1));
                    } catch (java.lang.NumberFormatException ne)
                    {
                        // Incorrect length
                        throw new DfLdapException("Invalid Expression  '" + mapValue +
                            "' for " + dmPropertyName);
                    }

                    // parseInt accepts a sign, so zero and negative lengths need this separate
                    // check.
                    if (length <= 0)
                        //Inaccurate length specified
                        throw new DfLdapException("Invalid Expression  '" + mapValue +
                            "' for " + dmPropertyName + "- wrong length specified.");

                    // Insert the sub-expression with value and length
                    addLdapAttrAsSubExpr(attrToInsert, length);
                }
        }
        else
            // Directly insert the value and length = 0
            addLdapAttrAsSubExpr(attrToParse, 0);
    }

    /**
     * Splits the map value into constant and attribute parts in order. For example,
     * "${givenName#1}.${sn}" gives givenName (length 1), then ".", then sn (length 0). At least
     * one "${" is required.
     */
    public List<SubExpression> parseExpression(IDfAttrMap attrMapInfo) throws DfLdapException
    {
        String attrToParse; // String between ${ and }

        int startPos = 0,   // Position to start parsing
            indexBegin, // Holds the index of "${"
            indexEnd;   // Holds the index of "}"

        String mapValue = attrMapInfo.getAttribute();
        String dmPropertyName = attrMapInfo.getDmProperty();

        // Reset on each call so parts from an earlier parse are not carried over.
        m_subExpList = new ArrayList<SubExpression>();

        //Look for starting of the expression
        if ((indexBegin = mapValue.indexOf("${", startPos)) == -1)
        {
            //No "${" in the expression
            throw new DfLdapException("Invalid Expression");
        }
        else if (indexBegin > 0)
        {
            // Text before "${"
            // Create a sub-expression for this constant
            attrToParse = mapValue.substring(startPos, indexBegin);
            // Text before the first "${" may not contain any '$', '{' or '}'.
            if (checkExpr(attrToParse, startPos))
                addConstantAsSubExpr(attrToParse);
            else
            {
                throw new DfLdapException("Invalid Expression  '" +
                    mapValue + "' for " + dmPropertyName);
            }

            startPos = indexBegin;
        }
        // if indexBegin == 0, directly begin to parse

        // Start processing the expression
        while (startPos < mapValue.length())
        {
            // Check if there is another starting of expression
            if ((indexBegin = mapValue.indexOf("${", startPos)) != -1)
            {
                if (indexBegin > startPos)
                {
                    // In this case, previous expression should already be parsed
                    // Create a subexpression for this constant
                    attrToParse = mapValue.substring(startPos, indexBegin);
                    // Text between two expressions is kept only when it holds no delimiter;
                    // otherwise it is left out without an error.
                    if (checkExpr(attrToParse, 0))
                        addConstantAsSubExpr(attrToParse);
                }

                // Check if any closing "}" exists
                if ((indexEnd = mapValue.indexOf('}', indexBegin)) == -1)
                {
                    // No closing brace found
                    throw new DfLdapException("Invalid Expression - " +
                        "no matching closing brace found in expression- '" +
                        mapValue + "' for '" + dmPropertyName + "'");
                }
                else if (indexBegin + 2 == indexEnd)
                {
                    // No attribute between ${ and }
                    throw new DfLdapException("Invalid Expression - " +
                        "no attribute specified in expression- '" + mapValue +
                        "' for '" + dmPropertyName + "'");
                }
                else
                {
                    // Normal expression. Parse and create a sub expression
                    attrToParse = mapValue.substring(indexBegin + 2, indexEnd);
                    // The closing brace is the first '}' after "${", so expressions cannot
                    // nest and the attribute text runs up to that brace.
                    parseExpressionForLength(attrToParse, attrMapInfo);

                    // Change startPos to point after '}' from previous expression
                    startPos = indexEnd + 1;
                }
            }
            else
            {
                // Check for occurrence of other non-conforming delimiters
                if (checkExpr(mapValue, startPos))
                {
                    // No more occurrence of "${". Expression is over. Check if
                    // some remaining string remains
                    addConstantAsSubExpr(mapValue.substring(startPos));
                    // Text after the last expression becomes a constant. If the map value ends
                    // with '}', the loop exits before reaching this branch.
                    break;
                }
                else
                {
                    throw new DfLdapException("Invalid Expression  '" +
                        mapValue + "' for " + dmPropertyName);
                }

            }
        }
        return m_subExpList;
    }

    /**
     * Shared by all instances, so setting it affects every later process call.
     */
    public static void setCurrentConfig(IDfLdapConfig currentConfig) {
        m_currentConfig = currentConfig;
    }

    public static void setCurrentConfigModule(IDfLdapConfigModule currentConfigModule) {
        m_currentConfigModule = currentConfigModule;
    }
}
