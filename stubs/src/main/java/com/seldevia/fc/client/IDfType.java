// Stand-in for the repository client API (repository type); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfType
{
    boolean isTypeOf(String typeName) throws DfException;

    boolean isSubTypeOf(String typeName) throws DfException;
}
