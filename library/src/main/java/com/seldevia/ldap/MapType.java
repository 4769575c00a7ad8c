/*
 * Kinds of mapping source, each with a one-letter code; getType parses a code back into its
 * constant.
 */
package com.seldevia.ldap;

public enum MapType {
    CONSTANT("V"),
    ATTRIBUTE("A"),
    EXPRESSION("E");

    private String m_value;

    MapType(String value) {
        m_value = value;
    }

    public String getValue() {
        return m_value;
    }

    public static MapType getType(String value) {
        MapType[] mapTypes = MapType.values();
        for (MapType type : mapTypes) {
            // Codes are case-sensitive: "A" gives ATTRIBUTE, "a" throws.
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot be parsed into an enum element : '"+value+"'");
    }

}
