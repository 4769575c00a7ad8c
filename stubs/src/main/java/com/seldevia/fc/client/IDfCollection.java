// Stand-in for the repository client API (query result rows); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfCollection extends IDfTypedObject
{
    boolean next() throws DfException;

    void close() throws DfException;
}
