// Stand-in for the repository client API's object id type (not shipped with the library).
package com.seldevia.fc.common;

public interface IDfId
{
    String getId();

    boolean isObjectId();

    boolean isNull();

    int compareTo(IDfId other);
}
