// Stand-in for the repository client API's dm_location object: a named path on this machine.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfLocation extends DfSysObject implements IDfLocation
{
    public String getFileSystemPath() throws DfException
    {
        return getString("file_system_path");
    }

    public int getPathType() throws DfException
    {
        return getInt("path_type");
    }
}
