// Stand-in for the repository client API's DQL helpers.
package com.seldevia.fc.common;

public final class DfUtil
{
    private DfUtil()
    {
    }

    /** Quotes a value for DQL: single quotes around it, an embedded quote doubled. */
    public static String toQuotedString(String value)
    {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
