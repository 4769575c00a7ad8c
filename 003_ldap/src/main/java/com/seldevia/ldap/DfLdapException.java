package com.seldevia.ldap;

import com.seldevia.fc.common.DfException;

public class DfLdapException extends DfException {
    public DfLdapException() {
    }

    public DfLdapException(Throwable cause) {
        super(cause);
    }

    public DfLdapException(String detailMessage) {
        super(detailMessage);
    }

    public DfLdapException(String detailMessage, Exception cause) {
        super(detailMessage, cause);
    }

    public static DfLdapException addCause(Exception e1) {
        if ((e1 instanceof DfLdapException) || (e1 == null)) {
            return (DfLdapException) e1;
        }

        Throwable t = e1.getCause();
        if ((t != null) && (t instanceof DfLdapException) && (e1.getMessage().equals(t.getMessage()))) {
            return (DfLdapException) t;
        }

        return new DfLdapException(e1.getMessage(), e1);
    }
}
