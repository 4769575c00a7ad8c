// Stand-in for the repository client API (DQL query); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfQuery
{
    void setDQL(String dql);

    IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
