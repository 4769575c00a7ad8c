// Stand-in for the repository client API (enumeration of objects); not shipped with the library.
package com.seldevia.fc.client;

public interface IDfEnumeration
{
    boolean hasMoreElements();

    Object nextElement();
}
