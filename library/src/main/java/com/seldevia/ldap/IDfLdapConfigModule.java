package com.seldevia.ldap;

import com.seldevia.fc.client.IDfModule;
import com.seldevia.fc.common.IDfList;

public interface IDfLdapConfigModule extends IDfModule
{
    // check the LDAP connection 
    void checkConnection(IDfLdapConfig config) throws DfLdapException;
    void checkConnection(IHostInfo hostInfo) throws DfLdapException;
    
    // get all primary configuration objects
    IDfList getAllPrimaryConfigs() throws DfLdapException;

    // get all configuration objects
    IDfList fetchLdapConfigs() throws DfLdapException;
	
	// get all disabled configuration objects
    IDfList fetchDisabledConfigs() throws DfLdapException;
	
	// enable the configuration objects
    void enableConfigs(IDfList configObjIDs) throws DfLdapException;
	
	// disable configuration objects
    void disableConfigs() throws DfLdapException;
    void disableConfigs(IDfList configObjIDs) throws DfLdapException;
	
	// delete configuration objects
    void destroyConfigs(IDfList configObjIDs, boolean force) throws DfLdapException;
    
    // check if the ldap configuration object is linked with a secondary object.
    boolean isSecondaryConfigLinked(IDfLdapConfig config) throws DfLdapException;
    
    // check If ldap configuration is primary
    boolean isPrimary(IDfLdapConfig config) throws DfLdapException;

    // get configuration state
    ConfigState getState(IDfLdapConfig config) throws DfLdapException;  
	
	// synchronize now
    void synchronizeNow(IDfList configObjIDs) throws DfLdapException;
		
	// get dctm user object class list
    IDfList getUserObjectClassList(IDfLdapConfig config) throws DfLdapException;

    // get dctm group object class list
    IDfList getGroupObjectClassList(IDfLdapConfig config) throws DfLdapException;
	
	// get user directory search base list
    IDfList getUserSearchBaseList(IDfLdapConfig config) throws DfLdapException;
	
	// get group directory search base list
    IDfList getGroupSearchBaseList(IDfLdapConfig config) throws DfLdapException;
	
	// get user directory attribute list
    IDfList fetchUserLdapAttributes(IDfLdapConfig config) throws DfLdapException;
	
	// get group directory attribute list
    IDfList fetchGroupLdapAttributes(IDfLdapConfig config) throws DfLdapException;
	
	// get user object class list
    IDfList fetchUserObjectClass(IDfLdapConfig config) throws DfLdapException;
	
	// get the user directory search base list
    IDfList fetchUserSearchBase(IDfLdapConfig config) throws DfLdapException;
	
	// get group object class list
    IDfList fetchGroupObjectClass(IDfLdapConfig config) throws DfLdapException;
	
	// get the group directory search base list
    IDfList fetchGroupSearchBase(IDfLdapConfig config) throws DfLdapException;
    
	/**
	 * Method to validate given expression 
	 * @param config
	 * @param expression string containing expression to be validated
	 * @param expressionType type of the expression
	 * @throws DfLdapException 
	 * 
	 */
    IDfList validate(IDfLdapConfig config, String expression, ExpressionType expressionType) throws DfLdapException;
    
    /**
	 * Method to validate attribute on given config
	 * @param config
	 * @param attrMap IDfAttrMap containing the attribues to be validated   
	 * 
	 */
    IDfList validateAttrMap(IDfLdapConfig config, IDfAttrMap attrMap) throws DfLdapException;
}
