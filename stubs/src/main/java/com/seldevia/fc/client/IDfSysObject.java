// Stand-in for the repository client API (system object); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfSysObject extends IDfPersistentObject
{
    String getObjectName() throws DfException;

    void setObjectName(String name) throws DfException;

    boolean isCheckedOut() throws DfException;

    void destroyAllVersions() throws DfException;

    String getFile(String path) throws DfException;

    int getPageCount() throws DfException;
}
