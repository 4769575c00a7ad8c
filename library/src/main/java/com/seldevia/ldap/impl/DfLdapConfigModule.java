/*
 * Manages the LDAP configuration objects stored in the repository, using the session from its
 * single-repository module base: listing, enabling, disabling, destroying and synchronizing them,
 * and reading or validating values on the directory server a config points to. Most directory
 * lookups first set up SSL parameters once per module instance, guarded by a flag. They then hand
 * the config to a directory processor chosen by the config's directory type. Connection checks
 * open and then close an LDAP context through a helper. Synchronization sends a '+'-joined list of
 * enabled config names, plus extra arguments held in a static field shared by all instances, to a
 * job trigger.
 */
package com.seldevia.ldap.impl;

import com.seldevia.fc.client.DfServiceException;
import com.seldevia.fc.client.DfSingleDocbaseModule;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.ConfigState;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.ExpressionType;
import com.seldevia.ldap.IDfAttrMap;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.IDfLdapConfigModule;
import com.seldevia.ldap.IHostInfo;
import com.seldevia.ldap.LDAPSSLParams;
import com.seldevia.ldap.directory.DirectoryFactory;
import com.seldevia.ldap.directory.IDirectoryProcessor;
import com.seldevia.ldap.mapparser.ExpressionProcessor;
import com.seldevia.ldap.mapparser.MapProcessor;

import javax.naming.ldap.InitialLdapContext;

public class DfLdapConfigModule extends DfSingleDocbaseModule implements IDfLdapConfigModule {

	/**
	 * Static, so one value is shared by every instance. It stays null until the setter is called
	 * and is passed unchanged as the second argument of each synchronization run.
	 */
	private static String otherLDAPSynchArgs;

	/**
	 * Per-instance flag set by the first successful SSL initialization in any lookup method. Later
	 * lookups skip initialization even when their config names a different host or certificate
	 * location.
	 */
	private boolean isSSLinitialized = false;

	/**
	 * Turns the config's connection settings into host info and runs the same connect-and-close
	 * check as the overload below.
	 */
	public void checkConnection(IDfLdapConfig config) throws DfLdapException
	{
		IHostInfo host = ConfigHelper.getHostInfo(config);
		checkConnection(host);
	}

	public void checkConnection(IHostInfo hostInfo) throws DfLdapException
	{
		if (hostInfo != null) {
			if (hostInfo.isSslMode()) {
				try {
					// The SSL context is initialized on every call here, and isSSLinitialized is
					// neither read nor set.
					LDAPSSLParams.initialize(getSession(), hostInfo.getHost(), hostInfo.getCertDBLocation());
				} catch (DfServiceException e) {
					throw new DfLdapException(
							"Error while initializing the SSL Context", e);
				}				
			}
		}
		// The context is closed straight away, so the check succeeds when connecting throws no
		// exception.
		InitialLdapContext context = ConfigHelper.connect(hostInfo);
		ConfigHelper.disconnect(context);
	}

	public IDfList getAllPrimaryConfigs() throws DfLdapException
	{
		try{
			// Service errors from the helper are wrapped, so callers only ever handle
			// DfLdapException.
			return ConfigHelper.getAllPrimaryConfigs(getSession());
		}catch (DfServiceException e)
		{
			throw new DfLdapException("Failed to fetch the primary config objects",e);
		}
	}
	
	public IDfList fetchLdapConfigs() throws DfLdapException
	{
		try
		{
			IDfSession session = getSession();
			return ConfigHelper.getAllEnabledConfigs(session);
		}catch (DfException e)
		{
			throw new DfLdapException("Failed to fetch the Enabled config objects from the ServerConfig",e);
		}
	}
	public IDfList fetchDisabledConfigs() throws DfLdapException
	{
		try
		{
			IDfList disabledConfigs = new DfList();
			// Every dm_ldap_config object is queried, and the DISABLED ones are picked out in
			// memory. The list comes back empty when none match.
			IDfEnumeration allConfigs = getSession().getObjectsByQuery(
					"select r_object_id,i_is_reference,i_is_replica,i_vstamp,r_aspect_name from dm_ldap_config",
					"dm_ldap_config");
			while(allConfigs.hasMoreElements())	{
				IDfLdapConfig config = (IDfLdapConfig) allConfigs.nextElement();
				if(ConfigState.DISABLED == config.getState())
					disabledConfigs.append(config);
			}
			return disabledConfigs;
		}catch (DfException e)
		{
			throw new DfLdapException("Failed to fetch list of disabled LDAP servers",e);
		}
	}

	public void enableConfigs(IDfList configs) throws DfLdapException
	{
		// A null or empty list is a no-op rather than an error.
		if(configs == null || configs.getCount() <= 0) return;
		for (int i =0; i< configs.getCount(); i++)
		{
			try
			{
				IDfLdapConfig config = (IDfLdapConfig)configs.get(i);
				config.enable();
			}catch (DfException e)
			{
				// The first failure stops the loop, and configs enabled before it stay enabled.
				throw new DfLdapException("Failed to enable the LDAP servers",e);
			}			
		}
	}

	public void disableConfigs() throws DfLdapException
	{
		try
		{
			// Disables every config the helper reports as enabled by passing them to the list
			// overload.
			IDfList allEnabledConfigs = ConfigHelper.getAllEnabledConfigs(getSession());
			disableConfigs(allEnabledConfigs);
		}catch(DfServiceException e)
		{
			throw new DfLdapException("Failed to disable all enabled configs",e);
		}
	}

	public void disableConfigs(IDfList configs) throws DfLdapException
	{
		// Null or empty input returns at once. The extra braces below only group the loop.
		if(configs == null || configs.getCount() <= 0) return;
		{
			for (int i=0 ; i<configs.getCount(); i++)
			{
				try
				{
					IDfLdapConfig config = (IDfLdapConfig)configs.get(i);
					config.disable();
				}catch (DfException e)
				{
					// Aborts on the first failure, and configs already disabled stay disabled.
					throw new DfLdapException("Failed to disable the LDAP servers",e);					
				}				
			}
		}
	}
	
	public void destroyConfigs(IDfList configs, boolean destroySecondaries) throws DfLdapException
	{
		try
		{
			int configCount = configs.getCount();
			for(int i = 0; i < configCount; i++)
			{
				IDfLdapConfig config = (IDfLdapConfig)configs.get(i);
				// The destroySecondaries flag is passed unchanged to each config, and the first
				// DfException ends the loop.
				config.destroy(destroySecondaries);
			}
		}catch(DfException e)
		{
			throw new DfLdapException(e);
		}		
	}
	public boolean isSecondaryConfigLinked(IDfLdapConfig secondaryConfig) throws DfLdapException
	{
		// A secondary counts as linked in any state other than DISABLED, with the state read
		// through the helper.
		return ConfigState.DISABLED != ConfigHelper.getState(secondaryConfig);
	}
	public boolean isPrimary(IDfLdapConfig config) throws DfLdapException
	{
		ConfigState currentState = ConfigHelper.getState(config);
		// Only ENABLED and DISABLED mean primary, so every other state counts as non-primary.
		return currentState == ConfigState.ENABLED || currentState == ConfigState.DISABLED;
	}

	public ConfigState getState(IDfLdapConfig config) throws DfLdapException
	{
		// Reads the state straight from the config, unlike the two checks above, which go through
		// the helper.
		return config.getState();
	}
	public void synchronizeNow(IDfList configObjects) throws DfLdapException
	{
		try
		{
			// A null or empty list does nothing, and no job is triggered.
			if(configObjects != null && configObjects.getCount() > 0)
			{
				// The trigger is built before the names are checked, so it exists even when the
				// call ends with the no-enabled-config exception.
				SynchJobTrigger synchJob = new SynchJobTrigger(getSession());
				String configNames = "", ldapname ="";
				IDfLdapConfig config;
				for (int i =0; i< configObjects.getCount(); i++)
				{
					config =  (IDfLdapConfig)configObjects.get(i);
					// Configs in any other state are left out of the run without an error.
					if(config.getState().equals(ConfigState.ENABLED))
					{
						ldapname =  config.getName();
						if(ldapname.contains(" "))
						{
							// Names containing a space are wrapped in double quotes.
							ldapname = "\"" + ldapname + "\"";
						}
						// Each name gets a trailing '+'. For example, enabled "Corp LDAP" and "hr"
						// plus a disabled "old" build "\"Corp LDAP\"+hr+", and the step below
						// trims that to "\"Corp LDAP\"+hr".
						configNames = configNames + ldapname + "+";
					}
				}
				if(configNames.length() != 0) //string not empty
					configNames = configNames.substring(0,configNames.length() -1); //stripping last +
				// Reached empty only when no selected config was ENABLED.
				if(configNames.length() == 0) //still empty
					throw new DfLdapException("No enabled LDAP configurations selected");
				// Extra arguments come from the static field and may be null if they were never
				// set.
				synchJob.run(configNames,getOtherLDAPSynchArgs());
			}
		}catch (DfException e)
		{
			throw new DfLdapException(e);
		}
	}

	public IDfList getUserObjectClassList(IDfLdapConfig configObject) throws DfLdapException
	{
		// Intialize SSL params for this session
		if (configObject != null && configObject.isSSLEnabled() && !isSSLinitialized)
		{
			try
			{
				LDAPSSLParams.initialize(getSession(), configObject.getHost(), configObject.getCertdbLocation());
				isSSLinitialized = true;
			} catch(DfServiceException e)
			{
				throw new DfLdapException("Error while initializing the certificates",e);
			}
		}

		// The processor is chosen by the directory type, so a config with no type is rejected
		// before any directory call.
		if (configObject != null && configObject.getDirectoryType() != null) {
			return DirectoryFactory.createDirectoryFactory(configObject.getDirectoryType()).getUserObjectClassList(configObject);
		}
		else {
			throw new DfLdapException("Either Config Object is null or the Directory Type is not set on the config object");
		}
	}


	/**
	 * Follows the same SSL-once and dispatch steps as getUserObjectClassList, but asks for group
	 * object classes.
	 */
	public IDfList getGroupObjectClassList(IDfLdapConfig configObject) throws DfLdapException {
		// Intialize SSL params for this session
		if (configObject != null && configObject.isSSLEnabled() && !isSSLinitialized)
		{
			try
			{
				LDAPSSLParams.initialize(getSession(), configObject.getHost(), configObject.getCertdbLocation());
				isSSLinitialized = true;
			} catch(DfServiceException e)
			{
				throw new DfLdapException("Error while initializing the certificates",e);
			}
		}
		if (configObject != null && configObject.getDirectoryType() != null) {
			return DirectoryFactory.createDirectoryFactory(configObject.getDirectoryType()).getGroupObjectClassList(configObject);
		}
		else {
			throw new DfLdapException("Either Config Object is null or the Directory Type is not set on the config object");
		}
	}

	/**
	 * Follows the same steps as getUserObjectClassList, but returns user search bases.
	 */
	public IDfList getUserSearchBaseList(IDfLdapConfig configObject) throws DfLdapException {
		// Intialize SSL params for this session
		if (configObject != null && configObject.isSSLEnabled() && !isSSLinitialized)
		{
			try
			{
				LDAPSSLParams.initialize(getSession(), configObject.getHost(), configObject.getCertdbLocation());
				isSSLinitialized = true;
			} catch(DfServiceException e)
			{
				throw new DfLdapException("Error while initializing the certificates",e);
			}
		}
		if (configObject != null && configObject.getDirectoryType() != null) {
			IDirectoryProcessor directory = DirectoryFactory
					.createDirectoryFactory(configObject.getDirectoryType());

			return directory.getUserSearchBaseList(configObject);
		}
			
			else {
				throw new DfLdapException("Either Config Object is null or the Directory Type is not set on the config object");
			}
	}

	/**
	 * Follows the same steps as getUserObjectClassList, but returns group search bases.
	 */
	public IDfList getGroupSearchBaseList(IDfLdapConfig configObject) throws DfLdapException {
		// Intialize SSL params for this session
		if (configObject != null && configObject.isSSLEnabled() && !isSSLinitialized)
		{
			try
			{
				LDAPSSLParams.initialize(getSession(), configObject.getHost(), configObject.getCertdbLocation());
				isSSLinitialized = true;
			} catch(DfServiceException e)
			{
				throw new DfLdapException("Error while initializing the certificates",e);
			}
		}
		if (configObject != null && configObject.getDirectoryType() != null) {
			return DirectoryFactory.createDirectoryFactory(configObject.getDirectoryType()).getGroupSearchBaseList(configObject);
		}
		else {
			throw new DfLdapException("Either Config Object is null or the Directory Type is not set on the config object");
		}
	}

	/**
	 * Follows the same steps as getUserObjectClassList, but returns the user attributes the
	 * directory exposes.
	 */
	public IDfList fetchUserLdapAttributes(IDfLdapConfig configObject) throws DfLdapException {
		// Intialize SSL params for this session
		if (configObject != null && configObject.isSSLEnabled() && !isSSLinitialized)
		{
			try
			{
				LDAPSSLParams.initialize(getSession(), configObject.getHost(), configObject.getCertdbLocation());
				isSSLinitialized = true;
			} catch(DfServiceException e)
			{
				throw new DfLdapException("Error while initializing the certificates",e);
			}
		}
		if (configObject != null && configObject.getDirectoryType() != null) {
			return DirectoryFactory.createDirectoryFactory(configObject.getDirectoryType()).fetchUserLdapAttributes(configObject);
		}
		else {
			throw new DfLdapException("Either Config Object is null or the Directory Type is not set on the config object");
		}
	}

	/**
	 * Follows the same steps as getUserObjectClassList. Its SSL block also turns any other
	 * DfException into a DfLdapException with a generic message.
	 */
	public IDfList fetchGroupLdapAttributes(IDfLdapConfig configObject) throws DfLdapException {
		// Intialize SSL params for this session
		if (configObject != null && configObject.isSSLEnabled() && !isSSLinitialized)
		{
			try
			{
				LDAPSSLParams.initialize(getSession(), configObject.getHost(), configObject.getCertdbLocation());
				isSSLinitialized = true;
			} catch(DfServiceException e)
			{
				throw new DfLdapException("Error while initializing the certificates",e);
			} catch (DfException e) {
				throw new DfLdapException("Error ",e);
			}
		}
		if (configObject != null && configObject.getDirectoryType() != null) {
			return DirectoryFactory.createDirectoryFactory(configObject.getDirectoryType()).fetchGroupLdapAttributes(configObject);
		}
		else {
			throw new DfLdapException("Either Config Object is null or the Directory Type is not set on the config object");
		}
	}

	/**
	 * The four fetch methods below simply delegate to their get counterparts, so they share SSL
	 * setup and null handling.
	 */
	public IDfList fetchUserObjectClass(IDfLdapConfig config) throws DfLdapException {
		return getUserObjectClassList(config);
	}
	public IDfList fetchUserSearchBase(IDfLdapConfig config) throws DfLdapException {
		return getUserSearchBaseList(config);
	}
	public IDfList fetchGroupObjectClass(IDfLdapConfig config) throws DfLdapException {
		return getGroupObjectClassList(config);
	}
	public IDfList fetchGroupSearchBase(IDfLdapConfig config) throws DfLdapException {
		return getGroupSearchBaseList(config);
	}

	public IDfList validateAttrMap(IDfLdapConfig config, IDfAttrMap map) throws DfLdapException {

		try {
			// The config and this module are stored statically on ExpressionProcessor before
			// mapping runs, so expressions evaluated during processing can reach them. Setting
			// them afterwards would leave the previous values in place.
			ExpressionProcessor.setCurrentConfig(config);
			ExpressionProcessor.setCurrentConfigModule(this);
			// The list returned by MapProcessor is passed back as it is.
			return MapProcessor.process(config, map, getSession());

		} catch (DfException e) {

			throw new DfLdapException("The mappping is not valid", e);
		}

	}

	public IDfList validate(IDfLdapConfig config, String expression, ExpressionType type) throws DfLdapException {

		// Uses the same once-per-instance SSL setup as the lookup methods.
		if (config != null && config.isSSLEnabled() && !isSSLinitialized)
		{
			try
			{
				LDAPSSLParams.initialize(getSession(), config.getHost(), config.getCertdbLocation());
				isSSLinitialized = true;
			} catch(DfServiceException e)
			{
				throw new DfLdapException("Error while initializing the certificates",e);
			}
		}

		IDirectoryProcessor dirProcessor = 
			DirectoryFactory.createDirectoryFactory(config.getDirectoryType());
		IDfList list = null;
		boolean found = false;
		// The object-class cases only set found and leave list null. The search-base cases query
		// with the expression as the base and the config's filter as the filter. The filter cases
		// use the stored base and the expression as the filter.
		switch (type) 
		{
		case GROUP_OBJECT_CLASS: 
			found = dirProcessor.validateGroupObjectClass(config, expression);
			break;

		case USER_OBJECT_CLASS: 
			found = dirProcessor.validateUserObjectClass(config, expression);
			break;

		case GROUP_SEARCH_BASE:
			String filter = config.getGroupSearchFilter();
			try {
				// With no stored group filter, "cn=*" is used, so only the base itself is being
				// tested.
				list = dirProcessor.getResults(config, expression, (( filter != null ) ?  filter : "cn=*"));
				found = true;			
			} catch (DfLdapException e) {
				// The new exception carries only a message built from the type name, for example
				// GROUP_SEARCH_BASE becomes "group search base". The original cause is not
				// attached.
				throw new DfLdapException("Error getting validation results--wrong " +
						type.toString().replace('_', ' ').toLowerCase() +
				" or filter");
			}    
			break;

		case USER_SEARCH_BASE:
			filter = config.getUserSearchFilter();
			try {
				list = dirProcessor.getResults(config, expression, (( filter != null ) ?  filter : "cn=*"));
				found = true;			
			} catch (DfLdapException e) {
				throw new DfLdapException("Error getting validation results--wrong " +
						type.toString().replace('_', ' ').toLowerCase() +
				" or filter");
			}
			break;

		case GROUP_SEARCH_FILTER:
			filter = config.getGroupSearchBase();
			// The stored group search base must pass ConfigHelper.checkString, which is labelled
			// with the attribute name grp_search_base, before the expression is tried as a filter.
			ConfigHelper.checkString(filter, "grp_search_base");
			try {
				list = dirProcessor.getResults(config, filter, expression);
				found = true;			
			} catch (DfLdapException e) {
				throw new DfLdapException("Error getting validation results--wrong " +
						type.toString().replace('_', ' ').toLowerCase());
			}
			break;

		case USER_SEARCH_FILTER:
			filter = config.getUserSearchBase();
			// Same check as the group case, but for the stored user search base under
			// per_search_base.
			ConfigHelper.checkString(filter, "per_search_base");
			try {
				list = dirProcessor.getResults(config, filter, expression);
				found = true;			
			} catch (DfLdapException e) {
				throw new DfLdapException("Error getting validation results--wrong " +
						type.toString().replace('_', ' ').toLowerCase());
			}
			break;
		}

		// Only the object-class cases, or a type with no case here, can reach this point with
		// found still false. The query cases either set it or throw.
		if (!found) {
			throw new DfLdapException("No matching " +
					type.toString().replace('_', ' ').toLowerCase() +
			" found");
		}

		// The result is null for the object-class types, and callers rely on the absence of an
		// exception as the sign of success.
		return list;
	}

	/**
	 * Static accessor for the shared extra synchronization arguments.
	 */
	public static String getOtherLDAPSynchArgs()
	{
		return otherLDAPSynchArgs;
	}

	/**
	 * Changes the arguments for every instance and for all later synchronizeNow calls.
	 */
	public static void setOtherLDAPSynchArgs(String otherLDAPSynchArgs)
	{
		DfLdapConfigModule.otherLDAPSynchArgs = otherLDAPSynchArgs;
	}
}
