/*
 * Kinds of expression: attribute mapping and user or group search settings.
 */
package com.seldevia.ldap;

public enum ExpressionType {
    ATTRIBUTE_MAPPING,
    USER_SEARCH_FILTER,
    USER_SEARCH_BASE,
    USER_OBJECT_CLASS,
    GROUP_SEARCH_FILTER, 
    GROUP_SEARCH_BASE,
    GROUP_OBJECT_CLASS
}
