// Stand-in for the repository client API (dm_location); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfLocation extends IDfSysObject
{
    String getFileSystemPath() throws DfException;

    int getPathType() throws DfException;
}
