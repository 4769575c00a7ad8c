/*
 * Exception whose message always starts with the error tag, so logs can be matched by it; the
 * other two tags are public constants for callers.
 */
package com.seldevia.ldap;

import com.seldevia.fc.common.DfException;

public class DmLdapException extends DfException 
{
    public DmLdapException(String message) {
        super(DM_LDAP_SYNC_E_EXCEPTION_ERROR + message);
    }

    /**
     * The message is the tag plus the cause's message; string concatenation turns a null cause
     * message into the text "null".
     */
    public DmLdapException(Exception cause) {
        super(DM_LDAP_SYNC_E_EXCEPTION_ERROR + cause.getMessage(), cause);
    }
    
    public DmLdapException(String message, Exception cause) {
        super(DM_LDAP_SYNC_E_EXCEPTION_ERROR + message, cause);
    }
    
    public static final String DM_LDAP_SYNC_E_EXCEPTION_ERROR = "[DM_LDAP_SYNC_E_EXCEPTION_ERROR]";
    public static final String DM_LDAP_SYNC_E_LDAP_NAMING_EXCEPTION = "[DM_LDAP_SYNC_E_LDAP_NAMING_EXCEPTION]";
    public static final String DM_LDAP_SYNC_W_EXCEPTION_WARNING = "[DM_LDAP_SYNC_W_EXCEPTION_WARNING]";
}
