// Stand-in for the repository client API's type: a name in the stand-in repository's type tree.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Type by name; isSubTypeOf walks the repository's supertype chain upward.
 */
public class DfType implements IDfType
{
    private final DfRepository m_repository;
    private final String m_name;

    DfType(DfRepository repository, String name)
    {
        m_repository = repository;
        m_name = name;
    }

    public boolean isTypeOf(String typeName) throws DfException
    {
        return m_name.equalsIgnoreCase(typeName);
    }

    public boolean isSubTypeOf(String typeName) throws DfException
    {
        for (String sup = m_repository.superTypeOf(m_name); sup != null; sup = m_repository.superTypeOf(sup))
        {
            if (sup.equalsIgnoreCase(typeName))
                return true;
        }
        return false;
    }
}
