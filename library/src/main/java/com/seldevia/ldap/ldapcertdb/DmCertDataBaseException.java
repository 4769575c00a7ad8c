/*
 * Checked or unchecked status follows DfException; every constructor passes a message and, where
 * given, a cause straight to that superclass.
 */
package com.seldevia.ldap.ldapcertdb;

import com.seldevia.fc.common.DfException;

public class DmCertDataBaseException extends DfException {
    public DmCertDataBaseException(String message) {
        super(message);
    }

    /**
     * Reuses the cause's own message, so sourceException must not be null.
     */
    public DmCertDataBaseException(Exception sourceException) {
        super(sourceException.getMessage(), sourceException);
    }

    public DmCertDataBaseException(String message, Exception sourceException) {
        super(message, sourceException);
    }

    /**
     * Java picks this overload for causes that are Throwable but not Exception, such as Errors.
     */
    public DmCertDataBaseException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
