/*
 * Selects whether an import covers users, groups or both, each with a short string code.
 */
package com.seldevia.ldap;

public enum ImportMode {
    USERS_ONLY("users"),
    GROUPS_ONLY("groups"),
    USERS_AND_GROUPS("both");

    private String m_value;

    ImportMode(String value) {
        m_value = value;
    }

    public String getValue() {
        return m_value;
    }

    public static ImportMode getMode(String value) {
        ImportMode[] importModes = ImportMode.values();
        for (ImportMode mode : importModes) {
            // Exact match on the code, e.g. getMode("both") returns USERS_AND_GROUPS, while
            // "Both", null or "users_and_groups" reach the exception.
            if (mode.getValue().equals(value)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Cannot be parsed into an enum element : '"+value+"'");
    }
}
