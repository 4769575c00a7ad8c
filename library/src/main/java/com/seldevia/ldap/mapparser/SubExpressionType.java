package com.seldevia.ldap.mapparser;

/**
 * Kinds of expression pieces, each tied to a one-letter code.
 */
public enum SubExpressionType
{
    CONSTANT("V"),
    ATTRIBUTE("A"),
    /**
     * Marks a later repeat of an attribute, so that attribute is requested from LDAP only once.
     */
    DUPLICATE("D");

    private String m_value;

    SubExpressionType(String value)
    {
        m_value = value;
    }

    public String getValue()
    {
        return m_value;
    }

    /**
     * Finds a kind by exact, case-sensitive comparison of its code. Any other string, including
     * null, raises IllegalArgumentException.
     */
    public static SubExpressionType getType(String value)
    {
        SubExpressionType[] subExpressionTypes = SubExpressionType.values();

        for (SubExpressionType type : subExpressionTypes)
        {
            if (type.getValue().equals(value))
                return type;
        }

        throw new IllegalArgumentException("Cannot be parsed into an enum element : '" + value + "'");
    }
}
