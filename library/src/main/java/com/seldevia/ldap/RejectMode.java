/*
 * Maps each reject mode to a fixed integer from 0 to 2 and back again.
 */
package com.seldevia.ldap;

public enum RejectMode {
    ACCEPT_ALL(0),
    REJECT_EMPTY(1),
    REJECT_INSUFFICIENT_CHAR(2);

    private int m_value;

    RejectMode(int value) {
        m_value = value;
    }

    public int getValue() {
        return m_value;
    }

    /**
     * Linear search by code: a code outside 0 to 2, such as 3, throws IllegalArgumentException
     * instead of returning null.
     */
    public static RejectMode getMode(int value) {
        RejectMode[] rejectModes = RejectMode.values();
        for (RejectMode mode : rejectModes) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Cannot be parsed into an enum element : '"+value+"'");
    }
}
