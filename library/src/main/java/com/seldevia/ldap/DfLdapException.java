/*
 * LDAP error type that adds no state of its own; its constructors pass message and cause straight
 * to DfException.
 */
package com.seldevia.ldap;

import com.seldevia.fc.common.DfException;

public class DfLdapException extends DfException 
{
    public DfLdapException() {}
    
    public DfLdapException(Throwable cause)
    {
        super(cause);
    }

    public DfLdapException(String message)
    {
        super(message);
    }

    public DfLdapException(String message, Exception e)
    {
        super(message, e);
    }

    public DfLdapException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    /**
     * Normalizes any exception to this type: returns it unchanged if it already is one, returns
     * its DfLdapException cause when the messages match, and otherwise wraps it.
     */
    public static DfLdapException addCause(Exception e)
    {
        if (e instanceof DfLdapException || e == null) {
            return (DfLdapException) e;
        }
        
        Throwable cause = e.getCause();
        if (cause != null && cause instanceof DfLdapException && e.getMessage().equals(cause.getMessage())) {
            return (DfLdapException) cause;
        }
        
        return new DfLdapException(e.getMessage(), e);
    }
}
