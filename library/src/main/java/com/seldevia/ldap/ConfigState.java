/*
 * Three states a configuration can be in, with no attached codes.
 */
package com.seldevia.ldap;

public enum ConfigState {
    ENABLED,
    DISABLED,
    SECONDARY
}
