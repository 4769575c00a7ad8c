/*
 * Classifies the repository's LDAP config objects, looks up their bind passwords and opens JNDI
 * connections to the LDAP servers they describe. A config counts as enabled when the server config
 * names it in ldap_config_id or extra_directory_config_id. It counts as secondary when any
 * dm_ldap_config lists it in failover_ldap_config_ids. getState, getAllEnabledConfigs and
 * getAllPrimaryConfigs combine these two sources. Passwords are saved and read back through
 * DO_METHOD calls to the replicate_setup_methods server method. A connection flows from
 * getHostInfo to connect(IHostInfo), which validates the parameters, builds the JNDI environment
 * and returns a context that disconnect closes.
 */
package com.seldevia.ldap.impl;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.ldap.ConfigState;
import com.seldevia.ldap.CustomSocketFactory;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.HostInfo;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.IHostInfo;

import java.text.MessageFormat;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.ldap.InitialLdapContext;

public class ConfigHelper
{

    /**
     * Server method invoked through DO_METHOD by both saveLDAPPassword and getBindPassword.
     */
    public static final String REPLICATE_SETUP_METHODS = "replicate_setup_methods";

    static final String LDAP_FAC_SOCKET = "java.naming.ldap.factory.socket";
    static final String DCTM_SOCKECT_FAC = "com.seldevia.ldap.CustomSocketFactory";

    /**
     * Builds the path <location path>/<docbase>/<configId>.cnt and asks the server to write the
     * password there in encrypted form. For example, location path /opt/cfg, docbase repo1 and
     * configId 0801 on a non-Windows server give /opt/cfg/repo1/0801.cnt. When no dm_location
     * named 'config' exists, nothing is written and no error is raised.
     */
    static void saveLDAPPassword(IDfSession session, String configId, String password) throws DfLdapException {
        IDfCollection collection = null;
        try {
            String pathDivider;
            IDfLocation location = (IDfLocation) session
                    .getObjectByQualification("dm_location where object_name='config'");
            if (location != null) {
                String serverVersion = session.getServerVersion();
                // The path is on the server's file system, so the separator comes from the server
                // version string, not the local OS: a version containing "Win" selects a
                // backslash, anything else a forward slash.
                if (serverVersion.indexOf("Win") != -1)
                    pathDivider = "\\";
                else
                    pathDivider = "/";
                String parentPath = location.getFileSystemPath();
                StringBuffer filePath = new StringBuffer(512);
                filePath.append(parentPath);
                filePath.append(pathDivider);
                filePath.append(session.getDocbaseName());
                filePath.append(pathDivider);
                filePath.append(configId);
                filePath.append(".cnt");


                // The server method receives a single space-separated string: the command word,
                // then the password, then the target path.
                StringBuffer argument = new StringBuffer(512);
                argument.append("mkfile_encrypt_text ");
                argument.append(password);
                argument.append(" ");
                argument.append(filePath);
                // The three lists are parallel: entry i of args names a DO_METHOD parameter, the
                // same entry of dataType gives its type ("S" for string) and the same entry of
                // values holds its value.
                IDfList args = new DfList(2);
                IDfList dataType = new DfList(2);
                IDfList values = new DfList(2);
                args.appendString("METHOD");
                args.appendString("ARGUMENTS");
                dataType.appendString("S");
                dataType.appendString("S");
                values.appendString(REPLICATE_SETUP_METHODS);
                values.appendString(argument.toString());
                // The collection is closed in the finally block. A DfException raised while
                // closing is wrapped in a DfLdapException.
                collection = session.apply(null, "DO_METHOD", args, dataType, values);
            }
        } catch (DfException e) {
            throw new DfLdapException("Failed to save password", e);
        } finally {
            try {
                if (collection != null) {
                    collection.close();
                }
            } catch (DfException de) {
                throw new DfLdapException(de);
            }
        }
    }

    /**
     * Runs "ItExists <docbase> ldap_<objectId>" through the server method, which fills
     * DM_DBO.lookup_holder. It then reads name_list, deletes the table's rows and decrypts the
     * value locally. The DO_METHOD call has to come before the select, because the select reads
     * what that call produced. Returns null when the table has no rows.
     */
    public static String getBindPassword(IDfSession session, IDfId objectId) throws DfLdapException {
        try {
            IDfList args = new DfList(2);
            IDfList dataType = new DfList(2);
            IDfList values = new DfList(2);
            args.appendString("METHOD");
            dataType.appendString("S");
            values.appendString(REPLICATE_SETUP_METHODS);
            args.appendString("ARGUMENTS");
            dataType.appendString("S");
            StringBuffer argument = new StringBuffer(512);
            // With docbase repo1 and object id 0801, the argument string is "ItExists repo1
            // ldap_0801".
            argument.append("ItExists ").append(session.getDocbaseName()).append(" ldap_").append(
									objectId.toString());
            values.appendString(argument.toString());
            session.apply(null, "DO_METHOD", args, dataType, values).close();
            IDfQuery q = new DfQuery();
            q.setDQL("select name_list from DM_DBO.lookup_holder");
            IDfCollection col = q.execute(session, 0);
            String password = null;
            // If several rows are present, the value from the last row read is the one kept.
            while (col.next()) {
                IDfValue attr = col.getValue("name_list");
                password = attr.asString();
            }
            col.close();
            // Clears the table after reading, so the rows read here are removed from it.
            q.setDQL("DELETE FROM DM_DBO.lookup_holder");
            q.execute(session, 3).close();
            // Decryption uses the local client and is skipped when no value was found, so null
            // passes straight through to the caller.
            if (password != null) {
                password = DfClient.getLocalClient().decryptText(password, null);
            }
            return password;
        } catch (DfException e) {
            throw new DfLdapException("Failed to retrive credentials for the LDAP Server", e);
        }
    }

    /**
     * checks if the list contains the configObject
     * 
     * @param configs
     *            , list of IDfLdapConfig objects to be compared with
     * @param config
     *            , LDAPConfig object to be searched
     * @return true/false
     * @throws DfLdapException
     */
    static boolean containsInConfigList(IDfList configs, IDfLdapConfig config) throws DfLdapException {

        // A null list or a null config returns false without reading any ids.
        if ((configs == null) || (config == null)) {
            return false;
        }
        int count = configs.getCount();
        try {
            for (int i = 0; i < count; i++) {
                IDfLdapConfig configFromList = (IDfLdapConfig) configs.get(i);
                // Configs are matched by object id rather than by reference, so two distinct
                // objects loaded for the same id count as a match.
                if (configFromList.getId().compareTo(config.getId()) == 0) {
                    return true;
                }
            }
        } catch (DfException e) {
            throw new DfLdapException(e);
        }
        return false;
    }

    /**
     * Passing a null message makes the three-argument form use its default formatted text.
     */
    public static void checkString(String name, String attribute)
            throws DfLdapException {
        checkString(name, attribute, null);
    }

    public static void checkString(String name, String attribute, String message)
            throws DfLdapException {
        // Rejects null, empty and whitespace-only values: "  " trims to "" and fails.
        if (name == null || "".equals(name.trim())) {
            // In MessageFormat a doubled quote yields a literal single quote, so the attribute
            // ldap_host produces: Attribute 'ldap_host' can't be null or have empty string. A
            // non-null custom message replaces this text.
            String throwMessage = MessageFormat.format("Attribute ''{0}'' can't be null or have empty string", attribute);
            if (message != null){
                throwMessage = message;
            }
            throw new DfLdapException(throwMessage);
        }
    }

    /**
     * Returns a list containing all the secondary Ldap Config object ids
     * 
     * @return a list containing all the secondary Ldap Config object ids
     * 
     * @throws DfLdapException
     */
    static IDfList getAllSecondaryConfigIds(IDfSession session)
            throws DfLdapException {
        // Collects the failover ids of every dm_ldap_config into one list without removing
        // duplicates. An id named by two configs appears twice, which findIdIndex callers
        // tolerate.
        IDfList allSecondaries = new DfList();
        try {
            DfQuery query = new DfQuery();
            query.setDQL("select r_object_id,failover_ldap_config_ids" +
                    " from dm_ldap_config");
            IDfCollection collection = query.execute(session, 0);
            while (collection.next()) {
                int count = collection.getValueCount(IConfigConstantsInternal.FAILOVER_LDAP_CONFIG_IDS);
                // Configs with no failover values add nothing to the list.
                if (count == 0) {
                    continue;
                }
                for (int i = 0; i < count; i++) {
                    // Each repeating value is read as a string and wrapped in a DfId, so callers
                    // can search the list with findIdIndex.
                    allSecondaries.append(new DfId(collection.getRepeatingString(
												  IConfigConstantsInternal.FAILOVER_LDAP_CONFIG_IDS, i)));
                }
            }
            collection.close();
        } catch (DfException e) {
            throw new DfLdapException(e);
        }
        return allSecondaries;
    }

    /**
     * Returns a list of Ldap Config objects which are considered secondaries to
     * the given primary config
     * 
     * @param config
     *            , Primary config object
     * @return a list of LDAPConfig objects which are secondary
     * 
     * @throws DfLdapException
     */
    static IDfList getSecondariesForPrimary(IDfLdapConfig config)
            throws DfLdapException {
        // Reads the failover ids from the given config itself and fetches each object through that
        // config's session. The result keeps the order of the repeating attribute.
        IDfList secondaryConfigs = new DfList();
        // The cast requires the config implementation to also be an IDfSysObject; otherwise a
        // ClassCastException is thrown.
        IDfSysObject dfLdapConfig = (IDfSysObject) config;
        try {
            int failOverCount = dfLdapConfig.getValueCount(IConfigConstantsInternal.FAILOVER_LDAP_CONFIG_IDS);
            if (failOverCount > 0) {
                for (int i = 0; i < failOverCount; i++) {
                    IDfId failoverId = dfLdapConfig.getRepeatingId(IConfigConstantsInternal.FAILOVER_LDAP_CONFIG_IDS,
																   i);

					// Null ids and values that are not object ids are skipped rather than fetched.
					if (failoverId != null && failoverId.isObjectId())
					{
						IDfLdapConfig failOverConfig = (IDfLdapConfig) dfLdapConfig
								.getSession().getObject(failoverId);
						secondaryConfigs.append(failOverConfig);
					}
				}
			}
        } catch (DfException e) {
            throw new DfLdapException(e);
        }
        return secondaryConfigs;
    }

    /**
     * Returns the state of the LDAP Config Object: ENABLED, SECONDARY or
     * DISABLED
     * 
     * @param secondaryConfig
     *            , Ldap Config object of interest
     * @return the state corresponding to the current state of LDAP Config
     *         object
     * 
     * @throws DfLdapException
     */
    static ConfigState getState(IDfLdapConfig secondaryConfig)
            throws DfLdapException {
        // Enabled takes priority over secondary: a config that is enabled and also named as a
        // failover reports ENABLED. A null config, or one found in neither list, yields DISABLED.
        if (secondaryConfig != null) {
            IDfId secondaryId = secondaryConfig.getId();
            try {
                IDfList allEnabledConfigs = getAllEnabledConfigs(
                        ((IDfSysObject) secondaryConfig)
                                .getSession());
                int count = allEnabledConfigs.getCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        IDfLdapConfig primaryConfig = (IDfLdapConfig) allEnabledConfigs
                                .get(i);
                        // Ids are compared with compareTo, where 0 means the two ids are equal.
                        if (primaryConfig.getId().compareTo(secondaryId) == 0) {
                            return ConfigState.ENABLED;
                        }
                    }
                }
                // Reached only when the config is not enabled. An index of -1 from findIdIndex
                // means no config lists it as a failover.
                IDfList allSecodaryConfigs = getAllSecondaryConfigIds(((IDfSysObject) secondaryConfig).getSession());
                if (allSecodaryConfigs.findIdIndex(secondaryId) != -1) {
                    return ConfigState.SECONDARY;
                }
            } catch (DfException e) {
                throw new DfLdapException(
                        "Error occured while fetching the state of the config object",
                        e);
            }
        }
        return ConfigState.DISABLED;
    }

    /**
     * Validates the ldap config values by connecting to the LDAP server using
     * JNDI and the values fetched from the config
     * 
     * @param config
     *            , Ldap config object whose values have to be validated
     * @return true, in case of successful connection
     * 
     * @throws DfLdapException
     */
    boolean validateEntry(IDfLdapConfig config, String entry)
            throws DfLdapException {
        // Succeeds only if a context can be built from the config's host info, and that context is
        // closed before returning. Connection failures reach the caller as DfLdapException from
        // connect rather than as a false result.
        InitialLdapContext context = connect(getHostInfo(config));
        boolean connected = (context != null);
        disconnect(context);
        return connected;
    }

    public static InitialLdapContext connect(IDfLdapConfig ldapCfg) throws DfLdapException
    {
        // Converts the config into host info, so a null config fails in getHostInfo before any
        // connection is attempted.
        return connect(getHostInfo(ldapCfg));
    }

    /**
     * @param hostInfo
     * @return initial ldap context
     * @throws DfLdapException
     */
    public static InitialLdapContext connect(IHostInfo hostInfo)
            throws DfLdapException {
        try {
            // Validation runs first, so a missing host, bind DN or password fails before JNDI is
            // touched.
            checkMandatoryHostParams(hostInfo);
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(Context.INITIAL_CONTEXT_FACTORY,
                    IConfigConstantsInternal.JNDI_LDAP_CTX_FACTORY);
            String hostURL = IConfigConstantsInternal.LDAP_PROTOCOL + hostInfo.getHost() + ":"
                    + hostInfo.getPort();
            env.put(Context.PROVIDER_URL, hostURL);
            env.put(Context.SECURITY_PRINCIPAL, hostInfo.getBindDN());
            env.put(Context.SECURITY_CREDENTIALS, hostInfo.getPassword());

            // configure to use latest version of the protocol ldapv3
            env.put(IConfigConstantsInternal.JAVA_NAMING_LDAP_VERSION, "3");

            // configure to follow referral
            env.put(Context.REFERRAL, "follow");

            // to return OBJECTGUID as byte stream
            env.put(IConfigConstantsInternal.JAVA_NAMING_LDAP_ATTRIBUTES_BINARY,
                    IConfigConstantsInternal.OBJECT_GUID);

            if (hostInfo.isSslMode()) {
                hostURL = IConfigConstantsInternal.LDAP_PROTOCOL + hostInfo.getHost() + ":"
                        + hostInfo.getSslPort();
                env.put(Context.PROVIDER_URL, hostURL);
                CustomSocketFactory.initialize(hostInfo.getHost(),
                        hostInfo.getCertDBLocation());
                env.put(Context.SECURITY_PROTOCOL, "ssl");
                env.put(IConfigConstantsInternal.JAVA_NAMING_LDAP_FACTORY_SOCKET,
                        IConfigConstantsInternal.LDAP_CUSTOM_SOCKET_FACTORY);
            }
            // The caller owns the returned context and should release it with disconnect.
            return new InitialLdapContext(env, null);
        } catch (AuthenticationException e) {
            // These catches for NamingException subclasses have to come before the general
            // NamingException catch, or they would never run. The failure is logged at error level
            // when either error or warn logging is enabled.
            if (DfLogger.isErrorEnabled(ConfigHelper.class)
                    || DfLogger.isWarnEnabled(ConfigHelper.class)) {
                DfLogger.error(
                        ConfigHelper.class,
                        "Error while trying to authenticate with LDAP server  ",
                        null, e);
            }
            // Only a message key is thrown here; the original exception appears in the log, not in
            // the cause chain.
            throw new DfLdapException("MSG_AUTHENTICATION_EXCEPTION");
        } catch (CommunicationException e) {
            if (DfLogger.isErrorEnabled(ConfigHelper.class)
                    || DfLogger.isWarnEnabled(ConfigHelper.class)) {
                DfLogger.error(ConfigHelper.class,
                        "Error while trying to connect to LDAP  server  ",
                        null, e);
            }
            // Communication failures, such as an unreachable host, surface to the caller as this
            // message key.
            throw new DfLdapException("MSG_COMMUNICATION_EXCEPTION");
        } catch (ServiceUnavailableException e) {
            if (DfLogger.isErrorEnabled(ConfigHelper.class)
                    || DfLogger.isWarnEnabled(ConfigHelper.class)) {
                DfLogger.error(ConfigHelper.class,
                        "Service unavailable exception  ", null, e);
            }
            throw new DfLdapException("MSG_SERVICE_UN_AVAILABLE_EXCEPTION");
        } catch (NamingException e) {
            // This catch handles any other JNDI failure, and unlike the branches above it keeps
            // the original exception as the cause.
            if (DfLogger.isErrorEnabled(ConfigHelper.class)
                    || DfLogger.isWarnEnabled(ConfigHelper.class)) {
                DfLogger.error(ConfigHelper.class,
                        "Error while establishing the JNDI context  ", null, e);
            }
            throw new DfLdapException(e);
        }
    }

    /**
     * Check if the mandatory host info params are set.
     * 
     * @param hostInfo
     */
    private static void checkMandatoryHostParams(IHostInfo hostInfo) throws DfLdapException {
        // Checks run in a fixed order (host, bind DN, password) and the first failure is thrown,
        // so at most one problem is reported per call.
        checkString(hostInfo.getHost(), IConfigConstantsInternal.LDAP_HOST);
        checkString(hostInfo.getBindDN(), IConfigConstantsInternal.BIND_DN);
        checkString(hostInfo.getPassword(), IConfigConstantsInternal.BIND_PWD);
        if (hostInfo.isSslMode()) {
            if (DfLogger.isDebugEnabled(ConfigHelper.class)) {
                DfLogger
                        .debug(
                                ConfigHelper.class,
                                " SSL is enabled, so trying to connect to LDAP server using SSL  ",
                                null, null);
            }
            // When SSL is on, a port of zero or below is rejected.
            if (hostInfo.getSslPort() <= 0) {
                throw new DfLdapException("MSG_SSL_PORT_ERROR");
            }
            IDfLocation location = hostInfo.getCertDBLocation();
            try {
                // When SSL is on, the certificate location must exist, have a name and have a
                // non-blank file system path. A DfException raised while reading these values is
                // reported as a retrieval-error key.
                if (location == null || location.getObjectName() == null
                        || location.getFileSystemPath() == null
                        || "".equals(location.getFileSystemPath().trim())) {
                    throw new DfLdapException("MSG_INVALID_LOCATION_OBJECT");
                }
            } catch (DfException e) {
                throw new DfLdapException("MSG_LOCATION_OBJECT_RETRIVAL_ERROR");
            }
        }

    }

    public static void disconnect(InitialLdapContext context) throws DfLdapException {
        try {
            // A null context is accepted and ignored, so callers can pass the result of a failed
            // or skipped connect.
            if (context != null) {
                context.close();
            }
        } catch (NamingException e) {
            throw new DfLdapException("Unable to disconnect the context", e);
        }
    }

    /**
     * @param config
     *            , the configobject from which host info is to be constructed
     *            Returns a IHostInfo object constructed from the given config
     *            object of the LDAP Server
     */
    public static IHostInfo getHostInfo(IDfLdapConfig config) throws DfLdapException {
        // SSL port and certificate location are copied only when SSL is enabled; otherwise they
        // keep whatever defaults HostInfo has.
        if (config == null) {
            throw new DfLdapException("Ldap Config object is null");
        }
        IHostInfo host = new HostInfo();
        host.setHost(config.getHost());
        host.setPort(config.getPort());
        boolean sslMode = config.isSSLEnabled();
        host.setSSLMode(sslMode);
        if (sslMode) {
            host.setSSLPort(config.getSSLPort());
            host.setCertDBLocation(config.getCertdbLocation());
        }
        host.setBindDN(config.getBindDn());
        host.setPassword(config.getBindPassword());
        return host;
    }

    /**
     * Returns a list containing all the Enabled Ldap Config objects
     * 
     * @return a list containing all the Enabled Ldap Config objects
     * 
     * @throws DfLdapException
     */
    static IDfList getAllEnabledConfigs(IDfSession session)
            throws DfLdapException {
        // Returns the primary config object first, followed by the extra configs in attribute
        // order. Ids that are not object ids are skipped.
        IDfList configs = new DfList();
        try {
            IDfId primaryConfig = getPrimaryConfigId(session);
            IDfList extraConfigs = getExtraConfigsIds(session);
            if (primaryConfig != null && primaryConfig.isObjectId()) {
                configs.append(session.getObject(primaryConfig));
            }
            // Each extra id is loaded as a separate object through the session.
            if (extraConfigs != null && extraConfigs.getCount() >= 0) {
                for (int i = 0; i < extraConfigs.getCount(); i++) {
                    IDfId extraConfigId = (IDfId) extraConfigs.get(i);
                    if (extraConfigId != null && extraConfigId.isObjectId()) {
                        IDfPersistentObject config = session
                                .getObject(extraConfigId);
                        configs.append(config);
                    }
                }
            }
        } catch (DfException e) {
            throw new DfLdapException(e);
        }
        return configs;
    }

    static IDfList getAllPrimaryConfigs(IDfSession session)
            throws DfLdapException {
        // Returns every dm_ldap_config whose id appears in no config's failover list, whether or
        // not the server config enables it.
        IDfList primaryConfigs = new DfList();
        try {
            IDfList allSecondaries = getAllSecondaryConfigIds(session);
            // Each row is turned into a dm_ldap_config object and cast to IDfLdapConfig.
            IDfEnumeration allConfigs = session
                    .getObjectsByQuery(
							"select r_object_id,r_aspect_name,i_is_reference,"
                                    + "i_is_replica,i_vstamp from dm_ldap_config",
                            "dm_ldap_config");
            while (allConfigs.hasMoreElements()) {
                IDfLdapConfig config = (IDfLdapConfig) allConfigs
                        .nextElement();
                // An index of -1 means the config is not listed as a failover by any config.
                if (allSecondaries.findIdIndex(config.getId()) == -1) {
                    primaryConfigs.append(config);
                }
            }
        } catch (DfException e) {
            throw new DfLdapException(e);
        }
        return primaryConfigs;
    }

    static IDfId getPrimaryConfigId(IDfSession session)
            throws DfLdapException {
        try {
            IDfTypedObject serverConfig = session.getServerConfig();
            // The returned id may be a null id when no primary is configured. Callers check it
            // with isObjectId before loading.
            return serverConfig.getId(IConfigConstantsInternal.LDAP_CONFIG_ID);
        } catch (DfException e) {
            throw new DfLdapException(e);
        }
    }

    /**
     * Reads extra_directory_config_id from the server config and leaves a DfException unwrapped,
     * so callers must convert it. The capacity of 3 only sizes the initial list.
     */
    static IDfList getExtraConfigsIds(IDfSession session) throws DfException {
        IDfTypedObject serverConfig = session
                .getServerConfig();

        IDfList configIds = new DfList(3);
        int extraConfigCount = serverConfig
                .getValueCount(IConfigConstantsInternal.EXTRA_DIRECTORY_CONFIG_ID);
        for (int i = 0; i < extraConfigCount; i++) {
            IDfId extraConfigId = serverConfig.getRepeatingId(
									IConfigConstantsInternal.EXTRA_DIRECTORY_CONFIG_ID, i);
            // Null and null-valued ids are dropped here, so an attribute with unset entries yields
            // a shorter list.
            if (extraConfigId != null && !extraConfigId.isNull()) {
                configIds.append(extraConfigId);
            }
        }
        return configIds;
    }

	/**
	 * Checks if the config represents a seconday server Returns true if the
	 * config represents a secondary server and false otherwise
	 * 
	 * @return a Boolean indicating this config object represents a secondary
	 *         server or not
	 * @throws DfLdapException
	 */
	public static boolean isSecondary(IDfLdapConfig config) throws DfLdapException
	{

		try
		{
			// Both ENABLED and DISABLED return false. A failure inside getState is rethrown
			// wrapped in a new DfLdapException.
			return (ConfigHelper.getState(config).equals(ConfigState.SECONDARY));
		} catch (DfLdapException e)
		{
			throw new DfLdapException(e);
		}

	}

}
