/*
 * Validates one attribute map against LDAP. It picks the user or group search base and filter from
 * the map's property type and forces strict rejection for the naming properties. It then passes a
 * context from ConfigHelper.connect to the processor that matches the map type. Failures surface
 * as DfLdapException.
 */
package com.seldevia.ldap.mapparser;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfAttrMap;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.RejectMode;
import com.seldevia.ldap.impl.ConfigHelper;

public class MapProcessor
{
    public static IDfList process(IDfLdapConfig  config,
                                  IDfAttrMap     attrMap,
                                  IDfSession     session)
        throws DfLdapException
    {
        // These stay null when the property type is neither a user nor a group type, and are then
        // passed on as null.
        String     base = null;
        String     filter = null;

        try
        {
            //Determine the property type
            IDfType subType  = session.getType(attrMap.getDmPropertyType());

            // If a User type
            if (subType.isSubTypeOf("dm_user") || subType.isTypeOf("dm_user"))
            {
                //User search base and filter
                base              = config.getUserSearchBase();
                filter            = config.getUserSearchFilter();
                String objectClass= config.getUserObjectClass();
                // The configured filter is wrapped with an object-class test. For example, class
                // person and filter cn=* give (&(objectclass=person)(cn=*)).
                filter="(&(objectclass=" + objectClass + ")(" + filter + "))";

                String dmProp = attrMap.getDmProperty();

                // For the name, login name and address properties, the reject mode set on the
                // passed map is replaced. Each value must then supply the full requested length,
                // or its option is marked rejected.
                if ( (dmProp.equalsIgnoreCase("user_name"))      ||
                     (dmProp.equalsIgnoreCase("user_login_name"))||
                     (dmProp.equalsIgnoreCase("user_address"))
                   )
                attrMap.setRejectMode(RejectMode.REJECT_INSUFFICIENT_CHAR) ;
            }
            else if (subType.isSubTypeOf("dm_group") || subType.isTypeOf("dm_group"))
            {
                //Group search base and filter
                base              = config.getGroupSearchBase();
                filter            = config.getGroupSearchFilter();
                String objectClass= config.getGroupObjectClass();
                filter="(&(objectclass=" + objectClass + ")(" + filter + "))";

                // The group name gets the same strict mode as the user naming properties.
                if (attrMap.getDmProperty().equalsIgnoreCase("group_name"))
                    attrMap.setRejectMode(RejectMode.REJECT_INSUFFICIENT_CHAR) ;
            }

            if (attrMap == null) return null;

            // Process the attribute maps
            switch(attrMap.getMapType())
            {
                // Constant maps have nothing to look up in the directory, so they are refused.
                case CONSTANT:
                    //You're not supposed to validate a constant
                    throw new DfLdapException("The Attribute map " +
                        " is of Constant type. Constant attributes can not be validated");

                case ATTRIBUTE:
                    return (new AttributeProcessor()).process(attrMap, ConfigHelper.connect(config),
                                                                base, filter,session);

                case EXPRESSION:
                    return (new ExpressionProcessor().process(attrMap, ConfigHelper.connect(config),
                                                                base, filter, session));
            }

            // Reached when the map type matches none of the cases, so the caller gets null instead
            // of a list.
            return null;
        }
        catch (DfException e)
        {
            // LDAP errors pass through unchanged; any other DfException is wrapped with a message.
            if (e instanceof DfLdapException)
                throw((DfLdapException) e);
            else
            {
                throw new DfLdapException("Map processing failed.", e);
            }
        }
    }
}
