package com.seldevia.ldap.directory;

import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfLdapConfig;

/**
 * Interface for the LDAP directory processors.
 */
public interface IDirectoryProcessor
{
	/**
	 * A method to return all the user object classes for a particular type of LDAP Server
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @return IDfList - The list of user object classes in LDAP server
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	IDfList getUserObjectClassList(IDfLdapConfig configObject) throws DfLdapException;

	/**
	 * A method to return the valid user search bases for a particular type of LDAP Server
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @return IDfList - The list of valid user search bases in the LDAP directory server
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	IDfList getUserSearchBaseList(IDfLdapConfig configObject) throws DfLdapException;

	/**
	 * A method to return all the group object classes for a particular type of LDAP Server
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @return IDfList - The list of group object classes in LDAP server
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	IDfList getGroupObjectClassList(IDfLdapConfig configObject) throws DfLdapException;

	/**
	 * A method to return the valid group search bases for a particular type of LDAP Server
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @return IDfList - The list of valid group search bases in the LDAP directory server
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	IDfList getGroupSearchBaseList(IDfLdapConfig configObject) throws DfLdapException;

	/**
	 * Fetch a list of supported LDAP attributes by fetching the superclass of the
	 * corresponding objectclass chosen by the user
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @return IDfList - The list of LDAP attributes supported in the LDAP server
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	IDfList fetchUserLdapAttributes(IDfLdapConfig configObject) throws DfLdapException;

	/**
	 * Fetch a list of supported LDAP attributes by fetching the superclass of the
	 * corresponding objectclass chosen by the user
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @return IDfList - The list of LDAP attributes supported in the LDAP server
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	IDfList fetchGroupLdapAttributes(IDfLdapConfig configObject) throws DfLdapException;

	/**
	 * A method to validate if the chosen user objectclass is present on the LDAP server
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @param userObjectClass - The object class specified by the admin insystem config object
	 * @return boolean - TRUE if found valid
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	boolean validateUserObjectClass(IDfLdapConfig configObject, String userObjectClass) throws DfLdapException;

	/**
	 * A method to validate if the chosen group objectclass is present on the LDAP server
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @param groupObjectClass - The object class specified by the admin insystem config object
	 * @return boolean - TRUE if found valid
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	boolean validateGroupObjectClass(IDfLdapConfig configObject, String groupObjectClass) throws DfLdapException;

	/**
	 * A method to return results for the specified search base and filter
	 * @param configObject - The LDAP configuration object with which the connection will be made
	 * @param searchBase - The search base on which the results will be returned
	 * @param filter - The filter expression on which the results will be returned
	 * @return IDfList - The list of search results
	 * @throws DfLdapException - If there are any communication or connection exceptions
	 */
	public IDfList getResults(IDfLdapConfig configObject, String searchBase, String filter) throws DfLdapException;
}
