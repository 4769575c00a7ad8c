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
        ImportMode[] ImportModes = ImportMode.values();
        for (ImportMode modes : ImportModes) {
            if (modes.getValue().equals(value)) {
                return modes;
            }
        }
        throw new IllegalArgumentException("Cannot be parsed into an enum element : '"+value+"'");
    }
}
