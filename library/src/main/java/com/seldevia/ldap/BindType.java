/*
 * Ties each bind strategy to a string code; getType turns a code back into its constant.
 */
package com.seldevia.ldap;

public enum BindType {
    BIND_BY_STORED_DN("bind_by_dn"),
    BIND_BY_SEARCH_DN("bind_search_dn");

    private String m_value;

    BindType(String type) {
        m_value = type;
    }

    public String getValue() {
        return m_value;
    }

    public static BindType getType(String value) {
        BindType[] bindTypes = BindType.values();
        for (BindType type : bindTypes) {
            // Exact, case-sensitive match; a null or unknown code such as "BIND_BY_DN" falls
            // through to the exception.
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot be parsed into an enum element : '"+value+"'");
    }
}
