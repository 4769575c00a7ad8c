// Stand-in for the repository client API (stored object); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfPersistentObject extends IDfTypedObject
{
    IDfId getObjectId();

    IDfSession getSession();

    boolean isNew();

    void save() throws DfException;

    void revert() throws DfException;

    void destroy() throws DfException;
}
