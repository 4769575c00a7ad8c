/*
 * Holds shared string constants for schema lookups: object class names, schema entry prefixes,
 * attribute labels and a search filter, read by the directory processors in this package.
 */
package com.seldevia.ldap.directory.impl;

public interface IDirectoryConstantsInternal
{

    public static final String INET_ORG_PERSON = "inetOrgPerson";
    /**
     * Mixed case; the class walks lowercase it before building a subclassof filter.
     */
    public static final String GROUP_OF_NAMES = "groupOfNames";
    public static final String GROUP = "group";
    public static final String GROUP_OF_UNIQUE_NAMES = "groupOfUniqueNames";
    public static final String TOP = "top";
    public static final String NAMING_CONTEXTS = "namingcontexts";
    public static final String LDAP_ATTRIBUTE_SUP = "SUP";
    public static final String OBJECT_CLASS_FILTER = "(objectclass=*)";
    public static final String CLASS_DEFINITION_FOR_DIR_CONTEXT = "ClassDefinition/";
    public static final String ATTRIBUTE_MAY = "may";
    public static final String LDAP_ATTRIBUTE_MUST = "must";
    public static final String LDAP_ATTRIBUTE_AUX = "AUX";
    /**
     * Lowercase because it is compared against a lowercased base DN when the schema search base is
     * chosen.
     */
    public static final String CN_SCHEMA = "cn=schema";
    public static final String CN_SUBSCHEMA = "cn=subschemasubentry";
    public static final String OBJECT_CLASSES = "objectclasses";
    public static final String PERSON = "person";
    public static final String CN = "cn";
    public static final String SUBSCHEMA_SUBENTRY = "subschemaSubentry";
    public static final String DITCONTENT_RULES = "dITContentRules";
    public static final String LDAP_OBJECTCLASS_NAME = "NAME";
    public static final String GROUP_OF_URLS = "groupofurls";
}
