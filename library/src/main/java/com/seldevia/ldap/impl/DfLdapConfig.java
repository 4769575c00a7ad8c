/*
 * Wraps a repository LDAP configuration object so callers read and write directory settings
 * through typed accessors, most of which map one attribute and rethrow any DfException as a
 * DfLdapException with a message naming that attribute. Attribute mappings are kept as five
 * parallel repeating attributes that are always written, read and removed at the same index.
 * Secondary (failover) configs are a repeating list of object ids, and only configs in DISABLED
 * state may be added to it. Enabling and disabling edit the session's server config, which holds a
 * single primary config id plus a repeating list of extra config ids, and re-initialize the
 * session after each save. The bind password is held only in a field until save, which validates
 * the required settings first, then stores the password through ConfigHelper, and only then saves
 * the object.
 */
package com.seldevia.ldap.impl;

import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfDynamicInheritance;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.ldap.BindType;
import com.seldevia.ldap.ConfigState;
import com.seldevia.ldap.DfAttrMap;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.DirectoryType;
import com.seldevia.ldap.IDfAttrMap;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.ImportMode;
import com.seldevia.ldap.MapType;
import com.seldevia.ldap.RejectMode;

import java.text.MessageFormat;

/**
 * <p>
 * The Lightweight client representation of the LDAP config object
 * </p>
 */
public class DfLdapConfig extends DfSysObject
		implements
			IDfDynamicInheritance,
			IDfLdapConfig
{
	/**
	 * The password set by the client is stored in this variable
	 **/
	private String m_bindPassword;

	/**
	 * The key for accessing the Last Change Number property.
	 */
	public static final String LAST_NUMBER = "a_last_no";

	/**
	 * 
	 * @see IDfLdapConfig#getId()
	 */
	public IDfId getId()
	{
		// Unlike the other accessors this neither catches nor wraps anything; the object id it
		// returns is also the value the server config and the failover list store to refer to this
		// config.
		return super.getObjectId();
	}

	/**
	 * 
	 * @see IDfLdapConfig#getName()
	 */
	public String getName() throws DfLdapException
	{
		try
		{
			return super.getObjectName();
		}
		catch (DfException dfe)
		{
			throw new DfLdapException(
					"Failed to fetch name of LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setName(String)
	 */
	public void setName(String name) throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(name, "object_name");
			super.setObjectName(name);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set name of LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getState()
	 */
	public ConfigState getState() throws DfLdapException
	{
		// The state comes from ConfigHelper.getState, the same check that enable and the
		// secondary-config setters use to decide what is allowed, so every one of them sees the
		// same state.
		return ConfigHelper.getState(this);
	}

	/**
	 * 
	 * @see IDfLdapConfig#enable()
	 */
	public void enable() throws DfLdapException
	{
		try
		{
			// Enabling is idempotent. An ENABLED config returns at once without touching the
			// server config, and any state other than ENABLED or DISABLED is refused with a
			// message that names the current state.
			ConfigState currentState = ConfigHelper.getState(this);

			if (currentState == ConfigState.ENABLED)
			{
				return;
			}

			if (currentState != ConfigState.DISABLED)
			{
				throw new DfLdapException("The Ldap Config object '"
						+ getName()
						+ "' has state "
						+ currentState
						+ "; Enabling requires DISABLED state");
			}

			// The server config is fetched, the session is re-initialized under its name, and the
			// config is fetched again, so the ids read below come from the object obtained after
			// re-initialization.
			IDfSysObject serverConfig = (IDfSysObject) getSession().getServerConfig();
			getSession().reInit(serverConfig.getObjectName());
			serverConfig = (IDfSysObject) getSession().getServerConfig();

			// ldap_config_id holds the primary config. A null or non-object id means no primary is
			// set, and the else branch then makes this config the primary.
			IDfId primaryHost = serverConfig.getId("ldap_config_id");
			String serverConfigName = serverConfig.getObjectName();

			if ((primaryHost != null) && primaryHost.isObjectId())
			{
				/*
				 * If not a primary config then check if it is secondary else
				 * add the same as secondary
				 */
				if (primaryHost.compareTo(getObjectId()) != 0)
				{
					// This config is not the primary, so it is added to the extra list unless it
					// is already there. For example, with extra ids [A, B] and this config being
					// B, the loop returns at index 1 and nothing is saved.
					int extraConfigCount = serverConfig.getValueCount("extra_directory_config_id");
					if (extraConfigCount > 0)
					{
						for (int i = 0; i < extraConfigCount; i++)
						{
							IDfId extraConfigId = serverConfig.getRepeatingId("extra_directory_config_id",
									i);
							if ((extraConfigId != null)
									&& (extraConfigId.compareTo(getObjectId()) == 0))
							{
								return;
							}
						}
					}
					// The server config is reverted, which reloads it from the repository, only
					// when it is not checked out; the single id change is then made on the
					// reloaded copy and saved.
					if (!serverConfig.isCheckedOut())
					{
						serverConfig.revert();
					}
					// The id is appended at the end of extra_directory_config_id, so configs
					// enabled later sit behind earlier ones. disable promotes index 0 when the
					// primary is removed.
					serverConfig.appendId("extra_directory_config_id",
							getObjectId());
					serverConfig.save();
					// After the save, the session is re-initialized with the server config's name
					// so the session works from the updated primary and extra lists.
					getSession().reInit(serverConfigName);
				}
			}
			else
			{
				if (!serverConfig.isCheckedOut())
				{
					serverConfig.revert();
				}
				// With no valid primary set, this config becomes the primary directly, without
				// being checked against or added to the extra list.
				serverConfig.setId("ldap_config_id",
						getObjectId());
				serverConfig.save();
				getSession().reInit(serverConfigName);
			}
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to enable the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#disable()
	 */
	public void disable() throws DfLdapException
	{
		// Declared outside the try so the catch block can still reach the session and abort any
		// transaction that is still active.
		IDfSession session = null;
		try
		{
			session = getSession();

			IDfId sourceId = getObjectId();
			IDfSysObject serverConfig = (IDfSysObject) getSession().getServerConfig();
			getSession().reInit(serverConfig.getObjectName());
			serverConfig = (IDfSysObject) getSession().getServerConfig();
			String serverConfigName = serverConfig.getObjectName();

			// The primary id here comes from ConfigHelper.getPrimaryConfigId, while enable reads
			// ldap_config_id from the fetched server config directly.
			IDfId primaryHost = ConfigHelper.getPrimaryConfigId(session);
			if ((primaryHost != null && primaryHost.isObjectId() && primaryHost.compareTo(sourceId) == 0))
			{
				// A transaction is begun only when none is open, and committed here only if begun here.
				boolean ownTransaction = !session.isTransactionActive();
				// The transaction wraps the revert, the id edits and the save, so the primary slot
				// and the extra list change together or not at all.
				if (ownTransaction)
					session.beginTrans();
				if (!serverConfig.isCheckedOut())
				{
					serverConfig.revert();
				}
				// The primary slot is cleared first. If any extra configs exist, the first one is
				// promoted to primary and removed from the extra list; for example, extras [X, Y]
				// become primary X with extras [Y], while an empty extra list leaves no primary at
				// all.
				serverConfig.setId("ldap_config_id",
						DfId.DF_NULLID);
				IDfList extraConfigsIds = ConfigHelper.getExtraConfigsIds(session);
				if (extraConfigsIds.getCount() > 0)
				{
					IDfId extraId = (IDfId) extraConfigsIds.get(0);
					serverConfig.setId("ldap_config_id",
							extraId);
					serverConfig.remove("extra_directory_config_id",
							0);
				}
				serverConfig.save();
				session.reInit(serverConfigName);
				if (ownTransaction)
					session.commitTrans();
			}
			else
			{
				// This config is not the primary, so it is searched for among the extra ids and
				// removed at its position. A config found in neither place leaves the server
				// config untouched and nothing is saved.
				IDfList extraConfigsIds = ConfigHelper.getExtraConfigsIds(session);
				for (int i = 0; i < extraConfigsIds.getCount(); i++)
				{
					if (sourceId.compareTo((IDfId) extraConfigsIds.get(i)) == 0)
					{
						boolean ownTransaction = !session.isTransactionActive();
						if (ownTransaction)
							session.beginTrans();
						if (!serverConfig.isCheckedOut())
						{
							serverConfig.revert();
						}
						serverConfig.remove("extra_directory_config_id",
								i);
						serverConfig.save();
						session.reInit(serverConfigName);
						if (ownTransaction)
							session.commitTrans();
						// The loop stops at the first match because the list was read before the
						// removal, and indexes after i would now point one entry too far.
						break;
					}
				}
			}
		}
		catch (DfException dfe)
		{
			try
			{
				// On any failure, a transaction still active on the session is aborted, and the
				// original failure is rethrown as the cause.
				if (session != null && session.isTransactionActive())
					session.abortTrans();
			}
			catch (DfException e)
			{
				// If the abort itself fails, that second failure is reported as the cause instead
				// of the original one.
				throw new DfLdapException("Failed to disable the LDAP config object.",
						e);
			}
			throw new DfLdapException("Failed to disable the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getDirectoryType()
	 */
	public DirectoryType getDirectoryType() throws DfLdapException
	{
		try
		{
			String applicationType = getString("a_application_type");
			// A null or blank a_application_type is returned as null instead of being passed to
			// DirectoryType.getType; validateRequiredDefaults treats that null as a missing
			// required value and refuses to save.
			if ((applicationType == null) || ("".equals(applicationType.trim())))
				return null;
			return DirectoryType.getType(applicationType);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch attribute a_application_type of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setDirectoryType(DirectoryType)
	 */
	public void setDirectoryType(DirectoryType directoryType)
			throws DfLdapException
	{
		try
		{
			// A null type is ignored, so the stored value is kept rather than cleared.
			if (directoryType != null)
				setString("a_application_type", directoryType.getValue());
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attribute a_application_type of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getHost()
	 */
	public String getHost() throws DfLdapException
	{
		try
		{
			return getString("ldap_host");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch attribute ldap_host of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setHost(String)
	 */
	public void setHost(String host) throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(host, "ldap_host");
			// The value is checked by ConfigHelper.checkString first, and a null host is then
			// skipped, so the stored host is never overwritten with null.
			if (host != null)
				setString("ldap_host", host);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attribute ldap_host of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getPort()
	 */
	public int getPort() throws DfLdapException
	{
		try
		{
			return getInt("port_number");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch attribute port_number of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setPort(int)
	 */
	public void setPort(int port) throws DfLdapException
	{
		try
		{
			// Zero and negative ports are refused before anything is written.
			if (port <= 0)
				throw new DfLdapException("LDAP Config port number should be greater than '0'");
			setInt("port_number", port);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attribute port_number of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getBindDn()
	 */
	public String getBindDn() throws DfLdapException
	{
		try
		{
			return getString("bind_dn");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch attribute bind_dn of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setBindDn(String)
	 */
	public void setBindDn(String bindDn) throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(bindDn, "bind_dn");
			setString("bind_dn", bindDn);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attribute bind_dn of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getBindPassword()
	 */
	public String getBindPassword() throws DfLdapException
	{
		// Returns only what setBindPassword stored on this instance. The password is never read
		// back from the repository, so a freshly fetched config returns null until one is set.
		return m_bindPassword;
	}

	/**
	 * 
	 * @see IDfLdapConfig#setBindPassword(String)
	 */
	public void setBindPassword(String bindPassword) throws DfLdapException
	{
		try
		{
			// Validation depends on a client preference. When the preference is off, any value,
			// including null, is accepted and stored.
			if (DfPreferences.access().getLdapBofValidatePassword())
			{
				ConfigHelper.checkString(bindPassword,
						"bind_pwd");
			}
			// Kept in the field rather than in an attribute. save passes it to
			// ConfigHelper.saveLDAPPassword, and duplicate copies it to the new object.
			this.m_bindPassword = bindPassword;
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attribute bind_pwd of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#isSSLEnabled()
	 */
	public boolean isSSLEnabled() throws DfLdapException
	{
		try
		{
			int sslMode = getInt("ssl_mode");
			// Any non-zero ssl_mode counts as enabled, while setSSLEnabled only ever writes 1 or
			// 0.
			return (sslMode != 0);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to detrmine whether SSL is enabled for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setSSLEnabled(boolean)
	 */
	public void setSSLEnabled(boolean enable) throws DfLdapException
	{
		try
		{
			if (enable)
				setInt("ssl_mode", 1);
			else
				setInt("ssl_mode", 0);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to enable SSL for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getSSLPort()
	 */
	public int getSSLPort() throws DfLdapException
	{
		try
		{
			// A null string read of ssl_port is reported as -1 without reading it as an int.
			// validateSSLDetails rejects any negative port when SSL is on, so -1 blocks saving.
			if (getString("ssl_port") == null)
				return -1;
			else
				return getInt("ssl_port");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch SSL port number for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setSSLPort(int)
	 */
	public void setSSLPort(int port) throws DfLdapException
	{
		try
		{
			// Zero is accepted here, unlike setPort, which needs a value greater than zero.
			if (port < 0)
				throw new DfLdapException("'ssl_port' should be greater than or equal to '0'");
			setInt("ssl_port", port);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set SSL port number for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getCertdbLocation()
	 */
	public IDfLocation getCertdbLocation() throws DfLdapException
	{
		try
		{
			// The stored value is a location name, not a path. It is resolved to a dm_location
			// through a DQL qualification, and a null name becomes the text null inside the query.
			String certDBLocation = getString("certdb_location");
			// single quotes are doubled so the name stays a DQL literal
			return (IDfLocation) getSession().getObjectByQualification("dm_location where object_name='"
					+ String.valueOf(certDBLocation).replace("'", "''")
					+ "'");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch certdb_location attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setCertdbLocation(IDfLocation)
	 */
	public void setCertdbLocation(IDfLocation location) throws DfLdapException
	{
		try
		{
			// Only a location with a name and a non-blank file system path is stored. A null
			// location or one without a path is silently ignored, and the previous value stays.
			if ((location != null)
					&& (location.getObjectName() != null)
					&& (location.getFileSystemPath() != null)
					&& (!"".equals(location.getFileSystemPath().trim())))
				setString("certdb_location",
						location.getObjectName());
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set certdb_location attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getImportMode()
	 */
	public ImportMode getImportMode() throws DfLdapException
	{
		try
		{
			String importMode = getString("import_mode");
			// A null or blank import_mode is returned as null rather than being passed to
			// ImportMode.getMode; validateRequiredDefaults refuses to save in that case.
			if ((importMode == null) || ("".equals(importMode.trim())))
				return null;
			return ImportMode.getMode(importMode);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch import_mode attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setImportMode(ImportMode)
	 */
	public void setImportMode(ImportMode importMode) throws DfLdapException
	{
		try
		{
			// Null is refused with its own message before any write, so a null mode never reaches
			// getValue.
			if (importMode == null)
				throw new DfLdapException("Import Mode can't be set as null");
			setString("import_mode",
					importMode.getValue());
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set import_mode attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#isFirstTimeSync()
	 */
	public boolean isFirstTimeSync() throws DfLdapException
	{
		try
		{
			return getBoolean("first_time_sync");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch first_time_sync attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setFirstTimeSync(boolean)
	 */
	public void setFirstTimeSync(boolean firstSnyc) throws DfLdapException
	{
		try
		{
			setBoolean("first_time_sync", firstSnyc);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set first_time_sync attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#isUserDeactivationEnabled()
	 */
	public boolean isUserDeactivationEnabled() throws DfLdapException
	{
		try
		{
			return getBoolean("deactivate_user_option");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch deactivate_user_option attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setUserDeactivationEnabled(boolean)
	 */
	public void setUserDeactivationEnabled(boolean userDeactivationEnabled)
			throws DfLdapException
	{
		try
		{
			setBoolean("deactivate_user_option",
					userDeactivationEnabled);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set deactivate_user_option attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#isUserRenameEnabled()
	 */
	public boolean isUserRenameEnabled() throws DfLdapException
	{
		try
		{
			return getBoolean("rename_user_option");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch rename_user_option attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setUserRenameEnabled(boolean)
	 */
	public void setUserRenameEnabled(boolean enable) throws DfLdapException
	{
		try
		{
			setBoolean("rename_user_option", enable);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set rename_user_option attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#isGroupRenameEnabled()
	 */
	public boolean isGroupRenameEnabled() throws DfLdapException
	{
		try
		{
			return getBoolean("rename_group_option");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch rename_group_option attribute of the LDAP config object.",
					dfe);
		}
	}
	
	/**
	 * 
	 * @see IDfLdapConfig#isNestedGroupSyncEnabled()
	 */
	public boolean isNestedGroupSyncEnabled() throws DfLdapException
	{
		try
		{
			// Read from group_tree_sync; the setter below writes the same attribute, and duplicate
			// copies it.
			return getBoolean( "group_tree_sync" );
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch group_tree_sync attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setGroupRenameEnabled(boolean)
	 */
	public void setGroupRenameEnabled(boolean enable) throws DfLdapException
	{
		try
		{
			setBoolean("rename_group_option", enable);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set rename_group_option attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setNestedGroupSyncEnabled(boolean)
	 */
	public void setNestedGroupSyncEnabled(boolean enable) throws DfLdapException
	{
		try
		{
			setBoolean( "group_tree_sync", enable );
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set group_tree_sync attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getUserSubtype()
	 */
	public String getUserSubtype() throws DfLdapException
	{
		try
		{
			return getString("user_subtype");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch user_subtype attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setUserSubtype(String)
	 */
	public void setUserSubtype(String userSubType) throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(userSubType,
					"user_subtype");
			// The subtype name is resolved through the session. Either dm_user itself or any type
			// derived from it passes; for example, a custom type derived from dm_user is accepted,
			// while a type outside that tree is refused and nothing is written.
			IDfType subType = getSession().getType(userSubType);
			if ((!subType.isSubTypeOf("dm_user"))
					&& (!subType.isTypeOf("dm_user")))
			{
				throw new DfLdapException("User Subtype should be of type 'dm_user' or a sub type of 'dm_user'");
			}
			setString("user_subtype", userSubType);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set user_subtype attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getBindType()
	 */
	public BindType getBindType() throws DfLdapException
	{
		try
		{
			String bindType = getString("bind_type");
			// A blank bind_type is returned as null. validateRequiredDefaults then fills in
			// BIND_BY_SEARCH_DN instead of refusing to save.
			if ((bindType == null) || ("".equals(bindType.trim())))
				return null;
			return BindType.getType(bindType);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch bind_type attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setBindType(BindType)
	 */
	public void setBindType(BindType bindType) throws DfLdapException
	{
		try
		{
			// Null is refused here, so the only way a config ends up with no bind type is an unset
			// attribute, which save defaults.
			if (bindType == null)
				throw new DfLdapException("Bind Type can't be set to null");
			setString("bind_type", bindType.getValue());
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set bind_type attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#isExternalAuthenticationEnabled()
	 */
	public boolean isExternalAuthenticationEnabled() throws DfLdapException
	{
		try
		{
			return getBoolean("use_ext_auth_prog");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch use_ext_auth_prog attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setExternalAuthenticationEnabled(boolean)
	 */
	public void setExternalAuthenticationEnabled(boolean enable)
			throws DfLdapException
	{
		try
		{
			setBoolean("use_ext_auth_prog", enable);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set use_ext_auth_prog attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getUserObjectClass()
	 */
	public String getUserObjectClass() throws DfLdapException
	{
		try
		{
			return getString("person_obj_class");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch person_obj_class attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setUserObjectClass(String)
	 */
	public void setUserObjectClass(String personObjectClass)
			throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(personObjectClass,
					"person_obj_class");
			setString("person_obj_class", personObjectClass);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set person_obj_class attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getUserSearchBase()
	 */
	public String getUserSearchBase() throws DfLdapException
	{
		try
		{
			return getString("per_search_base");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch per_search_base attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setUserSearchBase(String)
	 */
	public void setUserSearchBase(String personSearchBase)
			throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(personSearchBase,
					"per_search_base");
			setString("per_search_base", personSearchBase);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set per_search_base attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getUserSearchFilter()
	 */
	public String getUserSearchFilter() throws DfLdapException
	{
		try
		{
			return getString("per_search_filter");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch per_search_filter attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setUserSearchFilter(String)
	 */
	public void setUserSearchFilter(String personSearchFilter)
			throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(personSearchFilter,
					"per_search_filter");
			setString("per_search_filter", personSearchFilter);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set per_search_filter attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getGroupObjectClass()
	 */
	public String getGroupObjectClass() throws DfLdapException
	{
		try
		{
			return getString("group_obj_class");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch group_obj_class attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setGroupObjectClass(String)
	 */
	public void setGroupObjectClass(String groupObjectClass)
			throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(groupObjectClass,
					"group_obj_class");
			setString("group_obj_class", groupObjectClass);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set group_obj_class attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getGroupSearchBase()
	 */
	public String getGroupSearchBase() throws DfLdapException
	{
		try
		{
			return getString("grp_search_base");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch grp_search_base attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setGroupSearchBase(String)
	 */
	public void setGroupSearchBase(String groupSearchBase)
			throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(groupSearchBase,
					"grp_search_base");
			setString("grp_search_base", groupSearchBase);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set grp_search_base attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getGroupSearchFilter()
	 */
	public String getGroupSearchFilter() throws DfLdapException
	{
		try
		{
			return getString("grp_search_filter");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch grp_search_filter attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setGroupSearchFilter(String)
	 */
	public void setGroupSearchFilter(String groupSearchFilter)
			throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(groupSearchFilter,
					"grp_search_filter");
			setString("grp_search_filter", groupSearchFilter);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set grp_search_filter attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getAllAttributeMapping()
	 */
	public IDfList getAllAttributeMapping() throws DfLdapException
	{
		// Builds a new list on each call by reading every index up to the map_attr count through
		// getAttributeMapping. The maps are new objects, so editing them does not change this
		// config.
		IDfList mappings = new DfList();
		try
		{
			int valueCount = getValueCount("map_attr");
			if (valueCount >= 0)
			{
				for (int i = 0; i < valueCount; i++)
				{
					mappings.append(getAttributeMapping(i));
				}
			}
			return mappings;
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch list of attributes of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setAttributeMapping(IDfList)
	 */
	public void setAttributeMapping(IDfList attributeMaps)
			throws DfLdapException
	{
		try
		{
			// Replacement is remove-then-append. The old maps are cleared before the new list is
			// checked, so a list that fails the uniqueness or empty-attribute checks leaves this
			// object without its previous maps in memory.
			removeAllMappings();
			appendAttributeMapping(attributeMaps);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attribute list of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getAttributeMapping(int)
	 */
	public IDfAttrMap getAttributeMapping(int index) throws DfLdapException
	{
		try
		{
			int attrMapCount = getValueCount("map_attr");
			// Only the upper bound is checked. For example, with 3 maps, index 3 is refused while
			// 0 to 2 are read.
			if ((attrMapCount == 0) || (index >= attrMapCount))
				throw new DfLdapException("No Attribute Map exists at the specified index");
			return getAttrMap(index);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch attributes map at specified index for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * This method creates an instance of attribute map filled with the
	 * values stored at the given index.
	 * 
	 * @param index
	 *            the index from which the map values are read
	 * @return the instance of the attribute map object.
	 * @throws DfException
	 *             in case of failure
	 */
	private IDfAttrMap getAttrMap(int index) throws DfException
	{
		// A map is assembled from the same index across five parallel repeating attributes.
		// map_val_type and map_rejection are turned back into enum values through MapType.getType
		// and RejectMode.getMode.
		IDfAttrMap map = new DfAttrMap();
		map.setDmProperty(getRepeatingString("map_attr", index));
		map.setDmPropertyType(getRepeatingString("map_attr_type",
				index));
		map.setAttribute(getRepeatingString("map_val",
				index));
		map.setMapType(MapType.getType(getRepeatingString("map_val_type",
				index)));
		map.setRejectMode(RejectMode.getMode(getRepeatingInt("map_rejection",
				index)));
		return map;
	}

	/**
	 * Sets the attribute map at the passed index after checking that it is
	 * unique among the other maps
	 * 
	 * @param attributeMap
	 *            the map attribute
	 * @param index
	 *            the index at which the map attribute has to be saved
	 * @throws DfLdapException
	 *             in case of failure
	 */
	private void appendUniqueString(IDfAttrMap attributeMap, int index)
			throws DfLdapException
	{
		try
		{
			// Uniqueness is judged with IDfAttrMap.equals against every stored map except the one
			// at the target index, so setting an identical map again at its own position is
			// allowed.
			IDfList attrMapList = getAllAttributeMapping();
			for (int i = 0; i < attrMapList.getCount(); i++)
			{
				if (i != index)
				{
					IDfAttrMap attrMap = (IDfAttrMap) attrMapList.get(i);
					if (attrMap.equals(attributeMap))
						throw new DfLdapException("'map_attr' has to be unique in the repeating attribute");
				}
			}
			// All five attributes are written at the same index so the parallel repeating
			// attributes stay aligned, and getAttrMap can rebuild the map from that one index.
			setRepeatingString("map_attr",
					index,
					attributeMap.getDmProperty());
			setRepeatingString("map_attr_type",
					index,
					attributeMap.getDmPropertyType());
			setRepeatingString("map_val_type",
					index,
					attributeMap.getMapType().getValue());
			setRepeatingString("map_val",
					index,
					attributeMap.getAttribute());
			setRepeatingInt("map_rejection",
					index,
					attributeMap.getRejectMode().getValue());
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attributes map at specified index for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setAttributeMapping(IDfAttrMap, int)
	 */
	public void setAttributeMapping(IDfAttrMap attributeMap, int index)
			throws DfLdapException
	{
		try
		{
			// index may equal the count, one past the last map, while larger values are refused.
			// For example, with 2 maps, indexes 0 to 2 pass and 3 fails.
			if (index > getValueCount("map_attr"))
				throw new DfLdapException("LDAP Attribute Index out of bounds");
			// A map that is not CONSTANT needs a non-empty LDAP attribute, while a CONSTANT map
			// may have an empty one. Only the empty string is caught by this comparison, not null.
			if ((attributeMap.getMapType() != MapType.CONSTANT)
					&& ("".equals(attributeMap.getAttribute())))
				throw new DfLdapException("LDAP attribute value can't be empty if LDAP Attribute type is not a constant");
			appendUniqueString(attributeMap, index);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attributes map at specified index for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * Appends the unique string (in this case, an attribute map object)
	 * 
	 * @param attributeMap
	 *            the map that has to be appended
	 * @param allAttrMapList
	 *            the list of all the attribute maps
	 * @throws DfLdapException
	 *             in case of failure
	 */
	private void appendUniqueString(IDfAttrMap attributeMap,
			IDfList allAttrMapList) throws DfLdapException
	{
		try
		{
			// Each map is compared against the snapshot taken before the append loop began, not
			// against maps appended earlier in the same call. checkAttributeMapList has already
			// compared the input maps with one another.
			for (int i = 0; i < allAttrMapList.getCount(); i++)
			{
				IDfAttrMap attrMap = (IDfAttrMap) allAttrMapList.get(i);
				if (attrMap.equals(attributeMap))
					throw new DfLdapException("'map_attr' has to be unique in the repeating attribute");
			}
			// Each field is appended to its own repeating attribute, so the new map lands at the
			// same index in all five.
			appendString("map_attr",
					attributeMap.getDmProperty());
			appendString("map_attr_type",
					attributeMap.getDmPropertyType());
			appendString("map_val_type",
					attributeMap.getMapType().getValue());
			appendString("map_val",
					attributeMap.getAttribute());
			appendInt("map_rejection",
					attributeMap.getRejectMode().getValue());
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attribute list of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * This method checks if the attribute mapping list has unique values
	 * 
	 * @param attrMapList
	 *            the list of attributes
	 * @throws DfException
	 *             in case of failure
	 * @throws DfLdapException
	 *             in case of duplicate entries in the list
	 */
	private void checkAttributeMapList(IDfList attrMapList) throws DfException,
			DfLdapException
	{
		// Compares each pair once, with j starting after i, so n maps need n(n-1)/2 equals calls;
		// for example, 4 maps give 6 comparisons, and the first equal pair stops the check.
		for (int i = 0; i < attrMapList.getCount(); i++)
		{
			IDfAttrMap attrMap = (IDfAttrMap) attrMapList.get(i);
			for (int j = i + 1; j < attrMapList.getCount(); j++)
			{
				IDfAttrMap otherAttrMap = (IDfAttrMap) attrMapList.get(j);
				if (attrMap.equals(otherAttrMap))
					throw new DfLdapException("'map_attr' has to be unique in the repeating attribute");
			}
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#appendAttributeMapping(IDfList)
	 */
	public void appendAttributeMapping(IDfList attributeMaps)
			throws DfLdapException
	{
		try
		{
			// A null or empty list does nothing and leaves the stored maps unchanged.
			if ((attributeMaps != null) && (attributeMaps.getCount() > 0))
			{
				// The input list is checked for duplicates within itself before any stored map is
				// read or written, so a duplicate inside the list adds nothing.
				checkAttributeMapList(attributeMaps);
				IDfList allAttrMapList = getAllAttributeMapping();
				
				for (int i = 0; i < attributeMaps.getCount(); i++)
				{
					IDfAttrMap attributeMap = (IDfAttrMap) attributeMaps.get(i);
					if ((attributeMap.getMapType() != MapType.CONSTANT)
							&& ("".equals(attributeMap.getAttribute())))
						throw new DfLdapException("LDAP attribute value can't be empty if LDAP Attribute type is not a constant");
					appendUniqueString(attributeMap, allAttrMapList);
				}
			}
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set attribute list of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#removeAllMappings()
	 */
	public void removeAllMappings() throws DfLdapException
	{
		try
		{
			// All five parallel attributes are cleared together, so no index is left only partly
			// filled.
			removeAll("map_attr");
			removeAll("map_attr_type");
			removeAll("map_val_type");
			removeAll("map_val");
			removeAll("map_rejection");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to remove attribute mappings for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#removeMappings(IDfList)
	 */
	public void removeMappings(IDfList attributeMaps) throws DfLdapException
	{
		try
		{
			// Each map is removed by value through removeMapping(IDfAttrMap), which reads the
			// stored maps again every time, so indexes that shift after an earlier removal do not
			// matter.
			int count = attributeMaps.getCount();
			if (count > 0)
			{
				for (int i = 0; i < attributeMaps.getCount(); i++)
				{
					removeMapping((IDfAttrMap) attributeMaps.get(i));
				}
			}
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to remove attribute mappings for the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#removeMapping(int)
	 */
	public void removeMapping(int index) throws DfLdapException
	{
		try
		{
			// Only the upper bound is checked against the map_attr count.
			if (index >= getValueCount("map_attr"))
				throw new DfLdapException("LDAP Attribute Index out of bounds");
			IDfSession session = getSession();
			// The five removals run inside a transaction begun here and are committed together; on
			// failure the catch block aborts it.
			session.beginTrans();
			remove("map_attr", index);
			remove("map_attr_type", index);
			remove("map_val_type", index);
			remove("map_val", index);
			remove("map_rejection", index);
			session.commitTrans();
		}
		catch (DfException dfe)
		{
			try
			{
				getSession().abortTrans();
			}
			catch (DfException dfe1)
			{
				// If the abort also fails, the original removal failure is still attached as the
				// cause.
				throw new DfLdapException("Failed to remove attribute mapping at specified index for the LDAP config object.",
						dfe);
			}
			throw new DfLdapException("Failed to remove attribute mapping at specified index for the LDAP config object.",
					dfe);
		}
	}
	
	/**
	 * 
	 * @see IDfLdapConfig#removeMapping(IDfAttrMap)
	 */
	public void removeMapping(IDfAttrMap attrMap) throws DfLdapException
	{
		// A null map is ignored. Otherwise the first stored map equal to it is removed by index,
		// and a map with no equal entry raises the 'doesn't exist' error.
		if (attrMap != null)
		{
			try
			{
				IDfList allMapList = getAllAttributeMapping();
				for (int i = 0; i < allMapList.getCount(); i++)
				{
					IDfAttrMap map = (IDfAttrMap) allMapList.get(i);
					if (map.equals(attrMap))
					{
						removeMapping(i);
						return;
					}
				}
				throw new DfLdapException("The Attribute Map doesn't exist");
			}
			catch (DfException dfe)
			{
				throw new DfLdapException("Failed to remove specified attribute mapping for the LDAP config object.",
						dfe);
			}
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getRetryCount()
	 */
	public int getRetryCount() throws DfLdapException
	{
		try
		{
			return getInt("retry_count");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch retry_count attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setRetryCount(int)
	 */
	public void setRetryCount(int retries) throws DfLdapException
	{
		try
		{
			// Zero and negative retry counts are refused before the write.
			if (retries <= 0)
				throw new DfLdapException("Retry count should be greater than '0'");
			setInt("retry_count", retries);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set retry_count attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getRetryInterval()
	 */
	public int getRetryInterval() throws DfLdapException
	{
		try
		{
			return getInt("retry_interval");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch retry_interval attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setRetryInterval(int)
	 */
	public void setRetryInterval(int interval) throws DfLdapException
	{
		try
		{
			// Zero and negative intervals are refused before the write.
			if (interval <= 0)
				throw new DfLdapException("Retry Interval should be greater than '0'");
			setInt("retry_interval", interval);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set retry_interval attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getFailOverUseInterval()
	 */
	public int getFailOverUseInterval() throws DfLdapException
	{
		try
		{
			return getInt("failover_use_interval");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch failover_use_interval attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setFailOverUseInterval(int)
	 */
	public void setFailOverUseInterval(int interval) throws DfLdapException
	{
		try
		{
			// Zero and negative intervals are refused before the write.
			if (interval <= 0)
				throw new DfLdapException("'failover_use_interval' should be greater than '0'");
			setInt("failover_use_interval", interval);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set failover_use_interval attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#hasSecondaryConfigs()
	 */
	public boolean hasSecondaryConfigs() throws DfLdapException
	{
		try
		{
			// Any stored failover id counts, whether or not it is a valid object id.
			return getValueCount("failover_ldap_config_ids") != 0;
		}
		catch (DfException e)
		{
			throw new DfLdapException(e);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getAllSecodaryConfigs()
	 */
	public IDfList getAllSecodaryConfigs() throws DfLdapException
	{
		// The list is built by ConfigHelper from this config; removeSecondaryConfigs and destroy
		// both work from it.
		return ConfigHelper.getSecondariesForPrimary(this);
	}

	/**
	 * 
	 * @see IDfLdapConfig#setSecodaryConfigs(IDfList)
	 */
	public void setSecodaryConfigs(IDfList configs) throws DfLdapException
	{
		try
		{
			// A config that ConfigHelper reports as a secondary may not be given secondaries of
			// its own. The same check opens every method that adds secondaries.
			if (ConfigHelper.isSecondary(this))
				throw new DfLdapException("Config object Name : "
						+ getName()
						+ " with object id: "
						+ getId().getId()
						+ " has state: SECONDARY ");
			// All candidates are checked to be DISABLED before the stored ids are touched, so one
			// bad entry leaves them unchanged. An empty list also leaves them unchanged rather
			// than clearing them.
			if (configs.getCount() > 0)
			{
				for (int i = 0; i < configs.getCount(); i++)
				{
					IDfLdapConfig config = (IDfLdapConfig) configs.get(i);
					ConfigState state = ConfigHelper.getState(config);
					if (state != ConfigState.DISABLED)
					{
						throw new DfLdapException("LDAP Config Object with Id : "
								+ config.getId().toString()
								+ " has current state : "
								+ state);
					}
				}
				removeAll("failover_ldap_config_ids");
				for (int i = 0; i < configs.getCount(); i++)
				{
					IDfLdapConfig config = (IDfLdapConfig) configs.get(i);
					appendId("failover_ldap_config_ids",
							config.getId());
				}
			}
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set the list of secondary config objects",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getSecodaryConfig(int)
	 */
	public IDfLdapConfig getSecodaryConfig(int index) throws DfLdapException
	{
		try
		{
			int count = getValueCount("failover_ldap_config_ids");
			// Only the upper bound is checked, and a stored id that is null or not an object id is
			// refused before any fetch is attempted.
			if (count <= index)
				throw new DfLdapException("There is a no secondary config object at the specified Index");
			IDfId repeatingId = getRepeatingId("failover_ldap_config_ids",
					index);
			if ((repeatingId == null) || (!repeatingId.isObjectId()))
				throw new DfLdapException("The secondary Config Id at index : "
						+ index
						+ " is a Null Object Id");
			return (IDfLdapConfig) getSession().getObject(repeatingId);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch secondary config object at the specified Index");
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setSecodaryConfig(IDfLdapConfig, int)
	 */
	public void setSecodaryConfig(IDfLdapConfig config, int index)
			throws DfLdapException
	{
		try
		{
			if (ConfigHelper.isSecondary(this))
				throw new DfLdapException("Config object Name : "
						+ getName()
						+ " with object id: "
						+ getId().getId()
						+ " has state: SECONDARY ");
			ConfigState state = ConfigHelper.getState(config);
			// The config placed at the index must be DISABLED; the message quotes its name and
			// state.
			if (ConfigState.DISABLED != state)
				throw new DfLdapException(MessageFormat.format(" The Config object with Name: ''{0}'' has state :''{1}'' ",
						new Object[]{config.getName(), state}));
			setRepeatingId("failover_ldap_config_ids",
					index,
					config.getId());
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set secondary config object at the specified Index");
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#appendSecondaryConfigs(IDfList)
	 */
	public void appendSecondaryConfigs(IDfList configs) throws DfLdapException
	{
		try
		{
			if (ConfigHelper.isSecondary(this))
				throw new DfLdapException("Config object Name : "
						+ getName()
						+ " with object id: "
						+ getId().getId()
						+ " has state: SECONDARY");
			// The whole list is validated first, then each config is appended through
			// appendSecondaryConfig, which repeats the secondary and state checks for each one.
			int count = configs.getCount();
			if (count > 0)
			{
				for (int i = 0; i < count; i++)
				{
					IDfLdapConfig config = (IDfLdapConfig) configs.get(i);
					ConfigState currentState = ConfigHelper.getState(config);
					if (currentState != ConfigState.DISABLED)
						throw new DfLdapException(MessageFormat.format("Config object with Name : ''{0}'' has state ''{1}''",
								new Object[]{
									config.getName(),
									currentState}));
				}

				for (int i = 0; i < count; i++)
				{
					appendSecondaryConfig((IDfLdapConfig) configs.get(i));
				}
			}
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to append the list of secondary config objects",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#appendSecondaryConfig(IDfLdapConfig)
	 */
	public void appendSecondaryConfig(IDfLdapConfig config)
			throws DfLdapException
	{
		try
		{
			if (ConfigHelper.isSecondary(this))
				throw new DfLdapException("Config object Name : "
						+ getName()
						+ " with object id: "
						+ getId().getId()
						+ " has state: SECONDARY ");
			ConfigState currentState = ConfigHelper.getState(config);
			if (currentState != ConfigState.DISABLED)
				throw new DfLdapException(MessageFormat.format("Config object with Name : ''{0}'' has state ''{1}''",
						new Object[]{config.getName(), currentState}));
			// Duplicates are not checked, so appending the same config twice stores its id twice.
			appendId("failover_ldap_config_ids", config.getId());
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to append the secondary config object",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#removeAllSecondaryConfigs()
	 */
	public void removeAllSecondaryConfigs() throws DfLdapException
	{
		try
		{
			removeAll("failover_ldap_config_ids");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to remove the secondary config objects",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#removeSecondaryConfigs(IDfList)
	 */
	public void removeSecondaryConfigs(IDfList configs) throws DfLdapException
	{
		try
		{
			int count = configs.getCount();
			if (count > 0)
			{
				// Every requested config must already be a current secondary, as judged by
				// ConfigHelper.containsInConfigList, before anything is removed.
				IDfList allSecodaryConfigs = getAllSecodaryConfigs();
				for (int i = 0; i < count; i++)
				{
					IDfLdapConfig config = (IDfLdapConfig) configs.get(i);
					if (!ConfigHelper.containsInConfigList(allSecodaryConfigs, config))
					{
						throw new DfLdapException(MessageFormat.format("Config object with Name : ''{0}'' is not a Secondary Config Object",
								new Object[]{config.getName()}));
					}
				}
				// Stored secondaries are matched to the given configs by object id, from the last
				// index down so that a removal does not shift the indexes still to be visited.
				for (int i = allSecodaryConfigs.getCount() - 1; i >= 0; i--)
				{
					// Worked example: with stored secondaries [A, B, C], removing B runs i over 2,
					// 1, 0 and removes index 1, leaving [A, C].
					IDfLdapConfig secondaryConfig = (IDfLdapConfig) allSecodaryConfigs.get(i);
					IDfId id = secondaryConfig.getId();
					for (int j = 0; j < configs.getCount(); j++)
					{
						IDfId id2 = ((IDfLdapConfig) configs.get(j)).getId();
						if (id.compareTo(id2) == 0)
						{
							remove("failover_ldap_config_ids", i);
						}
					}
				}
			}
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to remove the list of secondary config objects",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#removeSecondaryConfig(int)
	 */
	public void removeSecondaryConfig(int index) throws DfLdapException
	{
		try
		{
			// An out-of-range index is silently ignored, unlike removeMapping(int), which throws.
			if (getValueCount("failover_ldap_config_ids") > index)
			{
				remove("failover_ldap_config_ids", index);
			}
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to remove the secondary config object at specified index",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#removeSecondaryConfig(IDfLdapConfig)
	 */
	public void removeSecondaryConfig(IDfLdapConfig config)
			throws DfLdapException
	{
		try
		{
			// The single config is wrapped in a list so it goes through the same membership check
			// and removal as removeSecondaryConfigs.
			DfList configs = new DfList();
			configs.append(config);
			removeSecondaryConfigs(configs);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to remove the secondary config object",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getLastRunTime()
	 */
	public IDfTime getLastRunTime() throws DfLdapException
	{
		try
		{
			return getTime("a_last_run");
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch a_last_run attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setLastRunTime(IDfTime)
	 */
	public void setLastRunTime(IDfTime lastRun) throws DfLdapException
	{
		try
		{
			setTime("a_last_run", lastRun);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set a_last_run attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#getLdapChangeNumber()
	 */
	public int getLdapChangeNumber() throws DfLdapException
	{
		try
		{
			return getInt(LAST_NUMBER);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to fetch "
					+ LAST_NUMBER
					+ " attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#setLdapChangeNumber(int)
	 */
	public void setLdapChangeNumber(int lastChangeNumber) throws DfLdapException
	{
		// The check sits before the try, so the rejection is thrown directly instead of being
		// wrapped.
		if (lastChangeNumber <= 0)
			throw new DfLdapException(" The Last Change Number should be greater than '0'");
		try
		{
			setInt(LAST_NUMBER, lastChangeNumber);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to set "
					+ LAST_NUMBER
					+ " attribute of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#destroy(boolean)
	 */
	public void destroy(boolean destroySecondaries) throws DfLdapException
	{
		try
		{
			// A transaction is opened only if none is active. disable then finds it active and
			// neither begins nor commits its own, so the server config edit and the deletions
			// commit together.
			if (!getSession().isTransactionActive())
				getSession().beginTrans();
			// Disabling first takes this config out of the server config's primary or extra slots,
			// before any object is destroyed.
			disable();
			if (destroySecondaries)
			{
				// When requested, every secondary listed for this config is destroyed with all its
				// versions inside the same transaction.
				IDfList allSecodaryConfigs = getAllSecodaryConfigs();
				for (int i = 0; i < allSecodaryConfigs.getCount(); i++)
				{
					((IDfSysObject) allSecodaryConfigs.get(i)).destroyAllVersions();
				}
			}
			super.destroyAllVersions();
			// Commits whenever a transaction is active at this point.
			if (getSession().isTransactionActive())
				getSession().commitTrans();
		}
		catch (DfException dfe)
		{
			try
			{
				if (getSession().isTransactionActive())
					getSession().abortTrans();
			}
			catch (DfException e)
			{
				throw new DfLdapException("Failed to destroy the LDAP config object.",
						dfe);
			}

			throw new DfLdapException("Failed to destroy the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#duplicate()
	 */
	public IDfLdapConfig duplicate() throws DfLdapException
	{
		try
		{
			// The copy needs a saved source, because values such as certdb_location are read back
			// and resolved by query.
			if (isNew())
				throw new DfLdapException("The current object should be saved before making a copy of the same");
			// A new dm_ldap_config is created but not saved. Each setter applies its own
			// validation, so any source value that a setter refuses stops the copy. The name,
			// secondary ids, last-run time and change number are not copied.
			IDfLdapConfig configObject = (IDfLdapConfig) getSession().newObject("dm_ldap_config");

			configObject.setAttributeMapping(getAllAttributeMapping());
			configObject.setBindDn(getBindDn());
			// Copies whatever password is held on this instance, which is null unless one was set
			// on it.
			configObject.setBindPassword(getBindPassword());
			configObject.setBindType(getBindType());
			configObject.setCertdbLocation(getCertdbLocation());
			configObject.setDirectoryType(getDirectoryType());
			configObject.setExternalAuthenticationEnabled(isExternalAuthenticationEnabled());
			configObject.setFailOverUseInterval(getFailOverUseInterval());
			configObject.setFirstTimeSync(isFirstTimeSync());
			configObject.setGroupObjectClass(getGroupObjectClass());
			configObject.setGroupRenameEnabled(isGroupRenameEnabled());
			configObject.setNestedGroupSyncEnabled(isNestedGroupSyncEnabled());
			configObject.setGroupSearchBase(getGroupSearchBase());
			configObject.setGroupSearchFilter(getGroupSearchFilter());
			configObject.setHost(getHost());
			configObject.setPort(getPort());
			configObject.setRetryCount(getRetryCount());
			configObject.setRetryInterval(getRetryInterval());
			configObject.setImportMode(getImportMode());
			configObject.setSSLEnabled(isSSLEnabled());
			configObject.setSSLPort(getSSLPort());
			configObject.setUserDeactivationEnabled(isUserDeactivationEnabled());
			configObject.setUserObjectClass(getUserObjectClass());
			configObject.setUserRenameEnabled(isUserRenameEnabled());
			configObject.setUserSearchBase(getUserSearchBase());
			configObject.setUserSearchFilter(getUserSearchFilter());
			configObject.setUserSubtype(getUserSubtype());

			return configObject;
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to create a copy of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfLdapConfig#save()
	 */
	public void save() throws DfLdapException
	{
		try
		{
			// Validation runs before anything is stored, so an invalid config stores neither the
			// password nor the object.
			validate();
			// The password is stored when one was set or when the object is new. Its key is ldap_
			// followed by this object's id, so each config has its own key.
			if ((getBindPassword() != null) || (isNew()))
			{
				ConfigHelper.saveLDAPPassword(getSession(),
						"ldap_"
								+ getObjectId().toString(), m_bindPassword);
			}
			// The object itself is saved only after the password step succeeds; a failure in
			// either one is rethrown with the save message.
			super.save();
			DfLogger.info(this,
					"Successfully saved the ldap config object",
					null,
					null);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to save the LDAP config object.",
					dfe);
		}
	}

	/**
	 * Validates the LDAP config object
	 * 
	 * @throws DfLdapException
	 *             in case of failure
	 */
	private void validate() throws DfLdapException
	{
		try
		{
			// Required values are checked, and the bind type defaulted, before the SSL settings
			// are checked.
			validateRequiredDefaults();
			validateSSLDetails();
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to validate details of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * Validate the required attributes
	 * 
	 * @throws DfLdapException
	 *             in case of failure
	 */
	private void validateRequiredDefaults() throws DfLdapException
	{
		try
		{
			ConfigHelper.checkString(getHost(), "ldap_host");
			// port_number is read as a string so that checkString can test it in the same way as
			// the text attributes.
			ConfigHelper.checkString(getString("port_number"),
					"port_number");
			ConfigHelper.checkString(getName(), "object_name");
			ConfigHelper.checkString(getBindDn(),
					"bind_dn");
			// The password is required only for new objects, and only when the client preference
			// turns on password validation.
			if (isNew() && DfPreferences.access().getLdapBofValidatePassword())
				ConfigHelper.checkString(getBindPassword(),
						"bind_pwd");
			if (getDirectoryType() == null)
				throw new DfLdapException("'a_application_type' attribute has to be set on the config config object before saving.");
			if (getImportMode() == null)
				throw new DfLdapException("'import_mode' attribute has to be set on the config config object before saving.");
			// A missing bind type is set to BIND_BY_SEARCH_DN rather than refused, so it is stored
			// on the next save.
			if (getBindType() == null)
				setBindType(BindType.BIND_BY_SEARCH_DN);
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to validate details of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * Validate the SSL details
	 * 
	 * @throws DfLdapException
	 *             in case of failure
	 */
	private void validateSSLDetails() throws DfLdapException
	{
		try
		{
			// With SSL on, the certificate location must resolve and have a file system path, and
			// the SSL port must be zero or more; the -1 that getSSLPort returns for an unset port
			// fails here.
			if (isSSLEnabled())
			{
				IDfLocation certdbLocation = getCertdbLocation();
				int sslPort = getSSLPort();
				if ((certdbLocation == null)
						|| (certdbLocation.getFileSystemPath() == null)
						|| (sslPort < 0))
					throw new DfLdapException("LDAP_CONFIG : In SSL Mode, cert DB location and SSL Port should be set appropriate");
			}
		}
		catch (DfException dfe)
		{
			throw new DfLdapException("Failed to validate SSL details of the LDAP config object.",
					dfe);
		}
	}

	/**
	 * 
	 * @see IDfDynamicInheritance#getVersion()
	 */
	public String getVersion()
	{
		// Fixed version string; isCompatible accepts only this exact value.
		return "6.0";
	}

	/**
	 * 
	 * @see IDfDynamicInheritance#getVendorString()
	 */
	public String getVendorString()
	{
		return "Copyright 2006, Acme Vendor";
	}

	/**
	 * 
	 * @see IDfDynamicInheritance#isCompatible(String)
	 */
	public boolean isCompatible(String version)
	{
		// Exact string match, so any other version text, including null, returns false.
		return "6.0".equals(version);
	}

	/**
	 * 
	 * @see IDfDynamicInheritance#supportsFeature(String)
	 */
	public boolean supportsFeature(String feature)
	{
		// No optional feature is reported as supported.
		return false;
	}
}
