package com.seldevia.ldap.impl;

public interface IConfigConstantsInternal {

    /**
     * Identifies the Bind Password.
     */
    public static final String BIND_PWD = "bind_pwd";

    /**
     * Identifies the Bind Distinguished Name.
     */
    public static final String BIND_DN = "bind_dn";

    /**
     * Identifies the LDAP or Non-SSL Port Number.
     */
    public static final String PORT_NUMBER = "port_number";

    /**
     * Identifies the LDAP Host Name.
     */
    public static final String LDAP_HOST = "ldap_host";

    /**
     * Identifies the LDAPS or SSL Port Number.
     */
    public static final String SSL_PORT = "ssl_port";

    /**
     * Identifies users.
     */
    public static final String USERS = "users";

    /**
     * Identifies the Sync Option.
     */
    public static final String IMPORT_MODE = "import_mode";

    /**
     * Identifies the Certificate location
     */
    public static final String CERTDB_LOCATION = "certdb_location";

    /**
     * Identifies the SSL mode
     */
    public static final String SSL_MODE = "ssl_mode";

    /**
     * Attribute used to store the application type information.
     */
    public static final String A_APPLICATION_TYPE = "a_application_type";

    /**
     * Value of A_APPLICATION_TYPE for Microsoft AD server.
     */
    public static final String MICROSOFT = "microsoft";

    /**
     * Value of A_APPLICATION_TYPE for ADAM server.
     */
    public static final String ADAM = "adam";

    /**
     * Identifies the BIND TYPE
     */
    public static final String BIND_TYPE = "bind_type";

    /**
     * Identifies the BIND SEARCH DN
     */
    public static final String BIND_SEARCH_DN = "bind_search_dn";

    /**
     * Identifies the BIND STORED DN
     */
    public static final String BIND_STORED_DN = "bind_stored_dn";

    /**
     * LDAP Config Object Id on the Server Config.
     */
    public static final String LDAP_CONFIG_ID = "ldap_config_id";

    /**
     * Extra Config Object Id on the Server Config.
     */

    public static final String EXTRA_DIRECTORY_CONFIG_ID = "extra_directory_config_id";

    /**
     * Server Config Object Name on the Server Config.
     */
    public static final String SERVERCONFIG = "serverconfig";

    /**
     * Failover Ldap Config ids of an ldap config.
     */
    public static final String FAILOVER_LDAP_CONFIG_IDS = "failover_ldap_config_ids";

    /**
     * Attribute of DM_LDAP_CONFIG type to store the groups search filter if any
     * defined.
     */
    public static final String GROUP_SEARCH_FILTER = "grp_search_filter";

    /**
     * Attribute of DM_LDAP_CONFIG type to refer the groups search base if any
     * defined.
     */
    public static final String GROUP_SEARCH_BASE = "grp_search_base";

    /**
     * Attribute of DM_LDAP_CONFIG type to refer the group Object class
     */
    public static final String GROUP_OBJECT_CLASS = "group_obj_class";

    /**
     * Identification string for subobject type 'groups' of type
     * dm_ldap_config.
     */
    public static final String GROUPS = "groups";

    /**
     * Attribute of DM_LDAP_CONFIG type to store the flag whether the first time
     * sync is run already.
     */
    public static final String FIRST_TIME_SYNC = "first_time_sync";

    /**
     * Attribute of DM_LDAP_CONFIG type to store a string representing the
     * deactivate user option.
     */
    public static final String DEACTIVATE_USER_OPTION = "deactivate_user_option";

    /**
     * Attribute of DM_LDAP_CONFIG type to store a string representing the
     * rename user option.
     */
    public static final String RENAME_USER_OPTION = "rename_user_option";

    /**
     * Attribute of DM_LDAP_CONFIG(users.) type to store user_use_ext_auth_prog
     */
    public static final String USE_EXT_AUTH_PROG = "use_ext_auth_prog";

    /**
     * Attribute name from the subobject of type person, of type of type
     * dm_ldap_config
     */
    public static final String PERSON_OBJECT_CLASS = "person_obj_class";

    /**
     * Attribute name from the subobject of type person, of type of type
     * dm_ldap_config
     */
    public static final String PERSON_SEARCH_BASE = "per_search_base";

    /**
     * Attribute name from the subobject of type person, of type of type
     * dm_ldap_config
     */
    public static final String PERSON_SEARCH_FILTER = "per_search_filter";

    /**
     * Attribute name from the subobject of type person, of type of type
     * dm_ldap_config
     */
    public static final String MAP_ATTR = "map_attr";

    /**
     * Attribute name from the subobject of type person, of type of type
     * dm_ldap_config
     */
    public static final String MAP_VALUE = "map_val";

    /**
     * Attribute name from the subobject of type person, of type of type
     * dm_ldap_config
     */
    public static final String MAP_ATTR_TYPE = "map_attr_type";

    /**
     * Attribute name from the subobject of type person, of type of type
     * dm_ldap_config
     */
    public static final String MAP_VALUE_TYPE = "map_val_type";

    /**
     * Attribute name from the subobject of type person, of type of type
     * dm_ldap_config
     */
    public static final String MAP_REJECTION = "map_rejection";

    public static final String FAILOVER_USE_INTERVAL = "failover_use_interval";
    
    public static final String LAST_RUN = "a_last_run";

    public static final String RENAME_GROUP_OPTION = "rename_group_option";

    /**
     * Config option to store the sync option for groups if the groups tree is
     * to be synched.
     */
    public static final String NESTED_GROUP_SYNC_OPTION = "group_tree_sync";

    public static final String USER_SUBTYPE = "user_subtype";

    public static final String RETRY_INTERVAL = "retry_interval";
    
    public static final String RETRY_COUNT = "retry_count";
    
    
    public static final String 	JAVA_NAMING_LDAP_VERSION = "java.naming.ldap.version";
    public static final String 	JAVA_NAMING_LDAP_ATTRIBUTES_BINARY = "java.naming.ldap.attributes.binary";
    public static final String 	OBJECT_GUID = "objectGUID";
    public static final String 	JAVA_NAMING_LDAP_FACTORY_SOCKET = "java.naming.ldap.factory.socket";
    public static final String 	LDAP_CUSTOM_SOCKET_FACTORY = "com.seldevia.ldap.CustomSocketFactory";
    public static final String 	LDAP_PROTOCOL= "ldap://";
    public static final String 	JNDI_LDAP_CTX_FACTORY= "com.sun.jndi.ldap.LdapCtxFactory";
    
}
