package com.seldevia.ldap;

import com.seldevia.fc.client.IDfBusinessObject;
import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

/**
 * This interface encapsulate server LDAP configuration object dm_ldap_config. For LDAP object interface, it is 
 * the user's responsibility to call {@link #save()} to persist the change.
 *
 */
public interface IDfLdapConfig extends IDfBusinessObject {
	
	/**
	 * Return the LDAP object ID.
	 * 
	 * @return The object ID.
	 */
	public IDfId getId();
	
	/**
	 * Return the LDAP configuration name.
	 * 
	 * @return The name.
	 * @throws DfLdapException
	 * 
	 * @see #setName(String)
	 */
	public String getName() throws DfLdapException;
	
	/**
	 * Set LDAP configuration name. Reflecting the change immediately.
	 * 
	 * @param name
	 * @throws DfLdapException
	 * 
	 * @see #getName()
	 */
	public void setName(String name) throws DfLdapException;
		
	/**
	 * Return the state of the configuration object. The state could be active, disabled or reset.
	 * If it was retrieved from an existing repository and is active, user can make changes to it. A changed 
	 * configuration will be persisted through {@link #save()} method. After that, the LDAP 
	 * object will be in disabled state.
	 * 
	 * @return
	 * 
	 * @see #enable()
	 * @see #disable()
	 */
	public ConfigState getState() throws DfLdapException;
	
	/**
	 * Enable an LDAP configuration object.
	 * 
	 * @throws DfLdapException
	 *
	 * @see #disable()
	 * @see #getState()
	 */
	public void enable() throws DfLdapException;
	
	/**
	 * Disable an LDAP configuration object.
	 * 
	 * @throws DfLdapException
	 * 
	 * @see #enable()
	 * @see #getState()
	 */
	public void disable() throws DfLdapException;
	
	/**
	 * Return the directory type.
	 *  
	 * @return directory type.
	 * 
	 * @see #setDirectoryType(DirectoryType)
	 */
	public DirectoryType getDirectoryType() throws DfLdapException;
	
	/**
	 * Set the directory type. Reflecting this change immediately.
	 * 
	 * @param directoryType
	 * @throws DfLdapException
	 * 
	 * @see #getDirectoryType()
	 */
	public void setDirectoryType(DirectoryType directoryType) throws DfLdapException;
	
	/**
	 * Return the LDAP server's hostname or IP.
	 * 
	 * @return The hostname or IP.
	 * @throws DfLdapException
	 * 
	 * @see #setHost(String)
	 */
	public String getHost() throws DfLdapException;
	
	/**
	 * Change LDAP server's hostname or IP. Reflecting the change immediately.  
	 * 
	 * @param host
	 * @throws DfLdapException
	 * 
	 * @see #getHost()
	 */
	public void setHost(String host) throws DfLdapException;

	/**
	 * Return LDAP server's port.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setPort(int)
	 */
	public int getPort() throws DfLdapException;
	
	/**
	 * Set LDAP server's port. Reflecting the change immediately.
	 *  
	 * @param port
	 * @throws DfLdapException
	 * 
	 * @see #getPort()
	 */
	public void setPort(int port) throws DfLdapException;

	/**
	 * Return the DN for binding to the LDAP server.
	 * 
	 * @return The specified DN or null.
	 * @throws DfLdapException
	 * 
	 * @see #setBindDn(String)
	 */	
	public String getBindDn() throws DfLdapException;
	
	/**
	 * Set DN for binding to the LDAP server. Reflecting the change immediately.
	 *  
	 * @param bindDn
	 * @throws DfLdapException
	 * 
	 * @see #getBindDn()
	 */
	public void setBindDn(String bindDn) throws DfLdapException;
	
	/**
	 * Return the bind password. Don't need decipher it.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setBindPassword(String)
	 */
	public String getBindPassword() throws DfLdapException;

	/**
	 * Set Bind password. Reflecting the change immediately.
	 * Don't need cipher it.
	 * 
	 * @param bindPassword
	 * @throws DfLdapException
	 * 
	 * @see #getBindPassword()
	 */
	public void setBindPassword(String bindPassword) throws DfLdapException;

	/**
	 * Check whether secure socket layer (SSL) is in use.
	 * 
	 * @return true if SSL are in use.
	 * @throws DfLdapException
	 * 
	 * @see #setSSLEnabled(boolean)
	 */
	public boolean isSSLEnabled() throws DfLdapException;
	
	/**
	 * Set SSL use. Reflecting the change immediately.
	 * 
	 * @param sslEnabled
	 * @throws DfLdapException
	 * 
	 * @see #isSSLEnabled()
	 */
	public void setSSLEnabled(boolean sslEnabled) throws DfLdapException;
	
	/**
	 * Return LDAP SSL port.
	 * 
	 * @return The SSL port.
	 * @throws DfLdapException
	 * 
	 * @see #setSSLPort(int)
	 * @see #isSSLEnabled()
	 */
	public int getSSLPort() throws DfLdapException;
	
	/**
	 * Set SSL port. Reflecting the change immediately.
	 * 
	 * @param sslPort
	 * @throws DfLdapException
	 * 
	 * @see #getSSLPort()
	 */
	public void setSSLPort(int sslPort) throws DfLdapException;
	
	/**
	 * Checks the location of certdb directory.
	 * 
	 * @return The location or null.
	 * @throws DfLdapException
	 * 
	 * @see #setCertdbLocation(IDfLocation)
	 */
	public IDfLocation getCertdbLocation() throws DfLdapException;
	
	/**
	 * Set certdb location. Reflecting the change immediately.
	 * Only use this if SSL is in use.
	 * 
	 * @param certdbLocation
	 * @throws DfLdapException
	 * 
	 * @see #getCertdbLocation()
	 */
	public void setCertdbLocation(IDfLocation certdbLocation) throws DfLdapException;

	/**
	 * Return user and group import mode.
	 * 
	 * @return Import mode.
	 * @throws DfLdapException
	 * 
	 * @see #setImportMode(ImportMode)
	 */
	public ImportMode getImportMode() throws DfLdapException;
	
	/**
	 * Set import mode. Reflecting the change immediately.
	 * 
	 * @param importMode
	 * @throws DfLdapException
	 * 
	 * @see #getImportMode()
	 */
	public void setImportMode(ImportMode importMode) throws DfLdapException;
	
	/**
	 * Check whether the configuration is never used.
	 * 
	 * @return true if not used.
	 * @throws DfLdapException
	 * 
	 * @see #setFirstTimeSync(boolean)
	 */
	public boolean isFirstTimeSync() throws DfLdapException;
	
	/**
	 * Set this configuration as "not used". When firstTimeSync is turned off, it cannot be turned on
	 * again. But it can be turned off again. Can set true only. Reflecting the change immediately.
	 * 
	 * @param firstTimeSync
	 * @throws DfLdapException
	 * 
	 * @see #isFirstTimeSync()
	 */
	public void setFirstTimeSync(boolean firstTimeSync) throws DfLdapException;
	
	/**
	 * Check if the flag is on for docbase to automatically deactivate users deleted in LDAP directory.
	 * 
	 * @return true if on.
	 * @throws DfLdapException
	 * 
	 * @see #setUserDeactivationEnabled(boolean)
	 */
	public boolean isUserDeactivationEnabled() throws DfLdapException; 
	
	/**
	 * Turn on / off automatic user deactivation. Reflecting the change immediately.
	 * 
	 * @param userDeactivationEnabled
	 * @throws DfLdapException
	 * 
	 * @see #isUserDeactivationEnabled()
	 */
	public void setUserDeactivationEnabled(boolean userDeactivationEnabled) throws DfLdapException;
	
	/**
	 * Check if automatic user rename in docbase based on LDAP record is launched.
	 * 
	 * @return true if on.
	 * @throws DfLdapException
	 * 
	 * @see #setUserRenameEnabled(boolean)
	 */
	public boolean isUserRenameEnabled() throws DfLdapException;
	
	/**
	 * Turn on / off automatic user rename. Reflecting the change immediately.
	 * 
	 * @param userRenameEnabled
	 * @throws DfLdapException
	 * 
	 * @see #isUserRenameEnabled()
	 */
	public void setUserRenameEnabled(boolean userRenameEnabled) throws DfLdapException;
	
	/**
	 * Check if automatic group rename in docbase based on LDAP record is launched.
	 * 
	 * @return true if on.
	 * @throws DfLdapException
	 * 
	 * @see #setGroupRenameEnabled(boolean)
	 */
	public boolean isGroupRenameEnabled() throws DfLdapException;
	
	/**
	 * Turn on / off automatic group rename. Reflecting the change immediately.
	 * 
	 * @param groupRenameEnabled
	 * @throws DfLdapException
	 * 
	 * @see #isGroupRenameEnabled()
	 */
	public void setGroupRenameEnabled(boolean groupRenameEnabled) throws DfLdapException;
	
	/**
	 * Check if synchronizing for subgroup is turned on.
	 * 
	 * @return true if on.
	 * @throws DfLdapException
	 * 
	 * @see #setNestedGroupSyncEnabled(boolean)
	 */
	boolean isNestedGroupSyncEnabled() throws DfLdapException;
	
	/**
	 * Turn on / off subgroup synchronization. Reflecting the change immediately.
	 * 
	 * @param nestedGroupSyncEnabled
	 * @throws DfLdapException
	 * 
	 * @see #isNestedGroupSyncEnabled()
	 */
	void setNestedGroupSyncEnabled(boolean nestedGroupSyncEnabled) throws DfLdapException;

	/**
	 * Return the subtype for imported user. It should be one of "dm_user" or its subtypes.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setUserSubtype(String)
	 */
	public String getUserSubtype() throws DfLdapException;
	
	/**
	 * Set the subtype for imported user. Reflecting the change immediately. It should be one of "dm_user" or its subtypes.
	 * 
	 * @param userSubtype
	 * @throws DfLdapException
	 * 
	 * @see #getUserSubtype()
	 */
	public void setUserSubtype(String userSubtype) throws DfLdapException;
		
	/**
	 * Return the method used to bind to the LDAP server.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setBindType(BindType)
	 */
	public BindType getBindType() throws DfLdapException;
	
	/**
	 * Set binding method. Reflecting the change immediately.
	 * 
	 * @param bindType
	 * @throws DfLdapException
	 * 
	 * @see #getBindType()
	 */
	public void setBindType(BindType bindType) throws DfLdapException;
	
	/**
	 * Check if external authentication is in place. If on, user_login_name would store DN instead of uid
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setExternalAuthenticationEnabled(boolean)
	 */
	public boolean isExternalAuthenticationEnabled() throws DfLdapException;
	
	/**
	 * Turn on / off external authentication. Reflecting the change immediately.
	 * 
	 * @param externalAuthenticationEnabled
	 * @throws DfLdapException
	 * 
	 * @see #isExternalAuthenticationEnabled()
	 */
	public void setExternalAuthenticationEnabled(boolean externalAuthenticationEnabled) throws DfLdapException;
	
	/**
	 * Return object class for user. (inetOrgPerson, posixAccount, person).
	 * 
	 * @return The object class. 
	 * @throws DfLdapException
	 * 
	 * @see #setUserObjectClass(String)
	 * @see #getGroupObjectClass()
	 */
	public String getUserObjectClass() throws DfLdapException;
	
	/**
	 * Set the object class that represents user. Only certain set of ldap object classes are allowed.
	 * Reflecting the change immediately.
	 * 
	 * @param userObjectClass
	 * @throws DfLdapException
	 * 
	 * @see #getUserObjectClass()
	 * @see #setGroupObjectClass(String)
	 */
	public void setUserObjectClass(String userObjectClass) throws DfLdapException;
		
	/**
	 * Return the ldap search base for user.
	 * 
	 * @return The base.
	 * @throws DfLdapException
	 * 
	 * @see #setUserSearchBase(String)
	 * @see #getGroupSearchBase()
	 */
	public String getUserSearchBase() throws DfLdapException; 
	
	/**
	 * Set LDAP search base for user. Reflecting the change immediately.
	 * 
	 * @param userSearchBase
	 * @throws DfLdapException
	 * 
	 * @see #getUserSearchBase()
	 * @see #setGroupSearchBase(String)
	 */
	public void setUserSearchBase(String userSearchBase) throws DfLdapException; 
	
	/**
	 * Return the ldap search filter for user.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setUserSearchFilter(String)
	 * @see #getGroupSearchFilter()
	 */
	public String getUserSearchFilter() throws DfLdapException; 
	
	/**
	 * Set LDAP search filter for user. Reflecting the change immediately.
	 * 
	 * @param userSearchFilter
	 * @throws DfLdapException
	 * 
	 * @see #getUserSearchFilter()
	 * @see #setGroupSearchFilter(String)
	 */
	public void setUserSearchFilter(String userSearchFilter) throws DfLdapException; 
	
	/**
	 * Return object class that represents group.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setGroupObjectClass(String)
	 * @see #getUserObjectClass()
	 */
	public String getGroupObjectClass() throws DfLdapException;
	
	/**
	 * Set the object class that represents group. Reflecting the change immediately.
	 * 
	 * @param groupObjectClass
	 * @throws DfLdapException
	 * 
	 * @see #getGroupObjectClass()
	 * @see #setUserObjectClass(String)
	 */
	public void setGroupObjectClass(String groupObjectClass) throws DfLdapException;
	
	/**
	 * Return ldap search base for groups.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setGroupSearchBase(String)
	 * @see #getUserSearchBase()
	 */
	public String getGroupSearchBase() throws DfLdapException; 
	
	/**
	 * Set LDAP search base for group. Reflecting the change immediately.
	 * 
	 * @param groupSearchBase
	 * @throws DfLdapException
	 * 
	 * @see #getGroupSearchBase()
	 * @see #setUserSearchBase(String)
	 */
	public void setGroupSearchBase(String groupSearchBase) throws DfLdapException; 
	
	/**
	 * Return ldap search filter for group
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setGroupSearchFilter(String)
	 * @see #getUserSearchFilter()
	 */
	public String getGroupSearchFilter() throws DfLdapException; 
	
	/**
	 * Set LDAP search filter for group. Reflecting the change immediately.
	 * 
	 * @param groupSearchFilter
	 * @throws DfLdapException
	 * 
	 * @see #getGroupSearchFilter()
	 * @see #setUserSearchFilter(String)
	 */
	public void setGroupSearchFilter(String groupSearchFilter) throws DfLdapException; 
	
	/**
	 * Return the mappings collection.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #appendAttributeMapping(IDfList)
	 * @see #getAttributeMapping(int)
	 * @see #removeMappings(IDfList)
	 * @see #removeAllMappings()
	 */
	public IDfList getAllAttributeMapping() throws DfLdapException;
	
	/**
	 * Make the input mappings collection the only set of mappings. To append a list of mappings to existing 
	 * mappings, use appendAttributeMapping() instead.
	 * The number, order, content of mappings are not validated in this method.
	 * Reflecting the change immediately. The argument should contain at least one mapping.
	 * 
	 * @param mappings
	 * @throws DfLdapException
	 * 
	 * @see #getAllAttributeMapping()
	 * @see #getAttributeMapping(int)
	 * @see #setAttributeMapping(IDfAttrMap, int)
	 * @see #appendAttributeMapping(IDfList)
	 */
	public void setAttributeMapping(IDfList mappings) throws DfLdapException;
	
	/**
	 * Return a mapping whose the index number is equal to the input.
	 * 
	 * @param index
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setAttributeMapping(IDfAttrMap, int)
	 * @see #getAllAttributeMapping()
	 */
	public IDfAttrMap getAttributeMapping(int index) throws DfLdapException;
	
	/**
	 * Replace a mapping whose the index number is equal to the index argument by the input mapping.
	 * The mapping and the index will be validated in the method. An exception will be thrown if failing
	 * to pass the checking. The correspondent change will be reflected immediately.
	 * 
	 * @param mapping
	 * @param index
	 * @throws DfLdapException
	 * 
	 * @see #getAttributeMapping(int)
	 * @see #setAttributeMapping(IDfList)
	 */
	public void setAttributeMapping(IDfAttrMap mapping, int index) throws DfLdapException;
	
	/**
	 * Append a set of mappings to existing collection. The changes will be reflected in memory immediately.
	 * 
	 * 
	 * @param mappings
	 * @throws DfLdapException
	 * 
	 * @see #getAllAttributeMapping()
	 * @see #getAttributeMapping(int)
	 * @see #setAttributeMapping(IDfList)
	 * @see #removeMapping(IDfAttrMap)
	 * @see #removeMapping(int)
	 * @see #removeAllMappings()
	 * @see #removeMappings(IDfList)
	 */
	public void appendAttributeMapping(IDfList mappings) throws DfLdapException;
	
	/**
	 * Remove all mappings from this configuration object. The changes will be reflected in memory immediately.
	 * 
	 * @throws DfLdapException
	 * 
	 * @see #appendAttributeMapping(IDfList)
	 * @see #removeMapping(IDfAttrMap)
	 * @see #removeMapping(int)
	 * @see #removeMappings(IDfList)
	 * @see #getAllAttributeMapping()
	 */
	public void removeAllMappings() throws DfLdapException;
	
	/**
	 * Remove a set of mappings. Only when all of the mappings in the argument can be found in the mappings list,
	 * the correspondent mappings will be removed. Otherwise, the existing list will be untouched and remain unchanged
	 * and an exception will be thrown. The changes will be reflected in memory immediately.
	 * 
	 * @param mappings
	 * @throws DfLdapException
	 * 
	 * @see #removeAllMappings()
	 * @see #getAllAttributeMapping()
	 * @see #removeMapping(IDfAttrMap)
	 * @see #removeMapping(int)
	 * @see #appendAttributeMapping(IDfList)
	 */
	public void removeMappings(IDfList mappings) throws DfLdapException;
	
	/**
	 * Remove a mapping by index. If failing to locate it or the list contains less than desired number of mappings,
	 * an exception will be thrown. The changes will be reflected in memory immediately.
	 * 
	 * @param index
	 * @throws DfLdapException
	 * 
	 * @see #removeAllMappings()
	 * @see #getAllAttributeMapping()
	 * @see #removeMapping(IDfAttrMap)
	 * @see #removeMappings(IDfList)
	 * @see #appendAttributeMapping(IDfList)
	 */
	public void removeMapping(int index) throws DfLdapException;
	
	/**
	 * Remove a mapping. If failing to locate it, an exception will be thrown. The changes will be reflected in memory immediately.
	 * 
	 * @param mapping
	 * @throws DfLdapException
	 * 
	 * @see #removeAllMappings()
	 * @see #getAllAttributeMapping()
	 * @see #removeMapping(int)
	 * @see #removeMappings(IDfList)
	 * @see #appendAttributeMapping(IDfList)
	 */
	public void removeMapping(IDfAttrMap mapping) throws DfLdapException;
	
	/**
	 * Return Number of times the docbase will attempt to bind with the directory server over the network.
	 * Zero means infinite number of retries.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setRetryCount(int)
	 * @see #getRetryInterval()
	 */
	public int getRetryCount() throws DfLdapException; 
	
	/**
	 * Set number of times the docbase will attempt to bind with the directory server over the network.
	 * The minimum is zero, which means there is no limit.
	 * Reflecting the change immediately.
	 * 
	 * @param retryCount
	 * @throws DfLdapException
	 * 
	 * @see #getRetryCount()
	 * @see #setRetryInterval(int)
	 */
	public void setRetryCount(int retryCount) throws DfLdapException; 
	
	/**
	 * Interval, in seconds, between bind attempts made by the docbase with the directory server.
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setRetryInterval(int)
	 * @see #getRetryCount()
	 */
	public int getRetryInterval() throws DfLdapException;
	
	/**
	 * Set interval, in seconds, between bind attempts made by the docbase with the directory server.
	 * This can be set to zero only if the retryCount is set to zero. Other than this case, the minimum is one, 
	 * otherwise an exception will be thrown. Reflecting the change immediately.
	 * 
	 * @param retryInterval
	 * @throws DfLdapException
	 * 
	 * @see #getRetryInterval()
	 * @see #setRetryCount(int)
	 */
	public void setRetryInterval(int retryInterval) throws DfLdapException;
	
	/**
	 * Return the interval, in hours, for resetting to secondary LDAP servers
	 * 
	 * @return
	 * @throws DfLdapException
	 * 
	 * @see #setFailOverUseInterval(int)
	 * @see #getAllSecodaryConfigs()
	 */
	public int getFailOverUseInterval() throws DfLdapException; 
	
	/**
	 * Set the interval, in hours, for resetting to secondary LDAP servers.
	 * 
	 * @param failOverUseInterval
	 * @throws DfLdapException
	 * 
	 * @see #getFailOverUseInterval()
	 * @see #hasSecondaryConfigs()
	 */
	public void setFailOverUseInterval(int failOverUseInterval) throws DfLdapException; 
	
	/**
	 * Check whether this configuration object has secondary configuration object that can be used for failover.
	 * 
	 * @return true if there is at least one secondary LDAP configuration object.
	 * @throws DfLdapException
	 * 
	 * @see #getAllSecodaryConfigs()
	 */
	public boolean hasSecondaryConfigs() throws DfLdapException;
	
	/**
	 * Return all secondary configuration objects in the configuration. Primary configuration will not be included.
	 * Modifying the returned abstract collection requires validation to the count of secondary configurations.
	 * Try to use all interfaces in current interface class.  
	 * 
	 * @return
	 * 
	 * @see #appendSecondaryConfigs(IDfList)
	 * @see #hasSecondaryConfigs()
	 * @see #getSecodaryConfig(int)
	 * @see #removeAllSecondaryConfigs()
	 * @see #removeSecondaryConfigs(IDfList)
	 */
	public IDfList getAllSecodaryConfigs() throws DfLdapException;
	
	 /** 
	 * Make the list to be the only set of secondary configuration objects. Call appendSecondaryConfigs() if want to append.
	 * The number, order, content of secondary configurations are not validated in this method.
	 * Remember to call save() to persist the change.	
	 * 
	 * @param configs
	 * @throws DfLdapException
	 * 
	 * @see #appendSecondaryConfigs(IDfList)
	 * @see #getAllSecodaryConfigs()
	 * @see #getSecodaryConfig(int)
	 * @see #setSecodaryConfig(IDfLdapConfig, int)
	 * @see #removeAllSecondaryConfigs()
	 * @see #removeSecondaryConfigs(IDfList)
	 */
	public void setSecodaryConfigs(IDfList configs) throws DfLdapException;
	
	/**
	 * Get a secondary configuration object whose the index is equal to the parameter. The number starts from 1, not 0.
	 * 
	 * @param index
	 * @return The secondary configuration or null.
	 * @throws DfLdapException
	 */
	public IDfLdapConfig getSecodaryConfig(int index) throws DfLdapException;
	
	/**
	 * Set to a secondary configuration object whose the index is equal to the parameter. The number starts from 1, not 0.
	 * The number, order, content of secondary configurations are not validated in this method.
	 * Remember to call save() to persist the change.	
	 * 
	 * @param index
	 * @param config
	 * @throws DfLdapException
	 */
	public void setSecodaryConfig(IDfLdapConfig config, int index) throws DfLdapException;
	
	/**
	 * Append a secondary configuration object to existing secondary configuration list.
	 * The index of the new configuration is unique. If having a collection, use appendSecondaryConfigs()
	 * to maintain the order.
	 * The number, order, content of secondary configurations are not validated in this method.
	 * Remember to call save() to persist the change.
	 * 
	 * @param secondaryConfig
	 * @throws DfLdapException
	 * 
	 * @see #appendSecondaryConfigs(IDfList)
	 * @see #removeSecondaryConfig(IDfLdapConfig)
	 * @see #removeSecondaryConfig(int)
	 * @see #removeAllSecondaryConfigs()
	 * @see #getSecodaryConfig(int)
	 */
	public void appendSecondaryConfig(IDfLdapConfig secondaryConfig) throws DfLdapException;
	
	/**
	 * Append a set of secondary configuration objects to existing list. The indexes of the new configurations are sequential.
	 * The number, order, content of secondary configurations are not validated in this method.
	 * Remember to call save() to persist the change.
	 *  
	 * @param secondaryConfigs
	 * @throws DfLdapException
	 * 
	 * @see #appendSecondaryConfig(IDfLdapConfig)
	 * @see #removeSecondaryConfig(IDfLdapConfig)
	 * @see #removeSecondaryConfig(int)
	 * @see #removeAllSecondaryConfigs()
	 * @see #removeSecondaryConfigs(IDfList)
	 */
	public void appendSecondaryConfigs(IDfList secondaryConfigs) throws DfLdapException;
	
	/**
	 * Remove all secondary configurations. Remember to call save() to persist the change.
	 * 
	 * @throws DfLdapException
	 * 
	 * @see #setSecodaryConfigs(IDfList)
	 * @see #removeSecondaryConfig(int)
	 * @see #removeSecondaryConfig(IDfLdapConfig)
	 * @see #removeSecondaryConfigs(IDfList)
	 * @see #appendSecondaryConfigs(IDfList)
	 * @see #appendSecondaryConfig(IDfLdapConfig)
	 */
	public void removeAllSecondaryConfigs() throws DfLdapException;
	
	/**
	 * Remove a set of secondary configurations. Only when all configurations are located in relative order, the specified
	 * configurations will be removed.
	 * Remember to call save() to persist the change.
	 * 
	 * @param configs
	 * @throws DfLdapException
	 * 
	 * @see #setSecodaryConfigs(IDfList)
	 * @see #removeAllSecondaryConfigs()
	 * @see #removeSecondaryConfig(int)
	 * @see #removeSecondaryConfig(IDfLdapConfig)
	 * @see #appendSecondaryConfig(IDfLdapConfig)
	 * @see #appendSecondaryConfigs(IDfList)
	 */
	public void removeSecondaryConfigs(IDfList configs) throws DfLdapException;
	
	/**
	 * Remove a secondary configuration whose index is equal to the paramter.
	 * Remember to call save() to persist the change.
	 * 
	 * @param index
	 * @throws DfLdapException
	 * 
	 * @see #setSecodaryConfigs(IDfList)
	 * @see #removeAllSecondaryConfigs()
	 * @see #removeSecondaryConfig(IDfLdapConfig)
	 * @see #removeSecondaryConfigs(IDfList)
	 * @see #appendSecondaryConfig(IDfLdapConfig)
	 * @see #appendSecondaryConfigs(IDfList)
	 */
	public void removeSecondaryConfig(int index) throws DfLdapException;
	
	/**
	 * Remove a secondary configuration. Only when a matched one can be found, it will be removed.
	 * Remember to call save() to persist the change.
	 * 
	 * @param config
	 * @throws DfLdapException
	 * 
	 * @see #setSecodaryConfigs(IDfList)
	 * @see #removeAllSecondaryConfigs()
	 * @see #removeSecondaryConfig(int)
	 * @see #removeSecondaryConfigs(IDfList)
	 * @see #appendSecondaryConfig(IDfLdapConfig)
	 * @see #appendSecondaryConfigs(IDfList)
	 */
	public void removeSecondaryConfig(IDfLdapConfig config) throws DfLdapException;
	
	/**
	 * Return the datetime of the LDAP server as this configuration used it to synchronize its users and groups last time.
	 * 
	 * @return The datetime.
	 * @throws DfLdapException
	 * 
	 * @see #setLastRunTime(IDfTime)
	 */
	public IDfTime getLastRunTime() throws DfLdapException;
	
	/**
	 * Update the last run time. Usually with the latest created time of the LDAP entry. 
	 * Reflecting the change immediately.
	 * 
	 * @param lastRunTime
	 * @throws DfLdapException
	 * 
	 * @see #getLastRunTime()
	 */
	public void setLastRunTime(IDfTime lastRunTime) throws DfLdapException;
	
	/**
	 * Return the latest change number.
	 * 
	 * @return The change number.
	 * @throws DfLdapException
	 * 
	 * @see #setLdapChangeNumber(int)
	 */
	public int getLdapChangeNumber() throws DfLdapException;
	
	/**
	 * Set the latest change number. Reflecting the change immediately.
	 * 
	 * @param ldapChangeNumber
	 * @throws DfLdapException
	 * 
	 * @see #getLdapChangeNumber()
	 */
	public void setLdapChangeNumber(int ldapChangeNumber) throws DfLdapException;

	/**
	 * Persist all changes to docbase.
	 * 
	 * @throws DfLdapException
	 */
	public void save() throws DfLdapException;
	
	/**
	 * Destroy the LDAP object. This change will be performed immediately.
	 * 
	 * @param force
	 * @throws DfLdapException
	 */
	public void destroy(boolean force) throws DfLdapException;
	
	/**
	 * Get a duplicate copy of the LDAP object.
	 * 
	 * @return
	 * @throws DfLdapException
	 */
	public IDfLdapConfig duplicate() throws DfLdapException;
	
	/**
	 * Check whether this LDAP object is new.
	 * 
	 * @return true if new.
	 * @throws DfLdapException
	 */
	public boolean isNew() throws DfLdapException;

}
