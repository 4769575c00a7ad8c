package com.seldevia.ldap;

import com.seldevia.fc.client.IDfBusinessObject;
import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

public abstract interface IDfLdapConfig extends IDfBusinessObject {
    public abstract IDfId getId();

    public abstract String getName() throws DfLdapException;

    public abstract void setName(String paramString) throws DfLdapException;

    public abstract ConfigState getState() throws DfLdapException;

    public abstract void enable() throws DfLdapException;

    public abstract void disable() throws DfLdapException;

    public abstract DirectoryType getDirectoryType() throws DfLdapException;

    public abstract void setDirectoryType(DirectoryType paramDirectoryType) throws DfLdapException;

    public abstract String getHost() throws DfLdapException;

    public abstract void setHost(String paramString) throws DfLdapException;

    public abstract int getPort() throws DfLdapException;

    public abstract void setPort(int paramInt) throws DfLdapException;

    public abstract String getBindDn() throws DfLdapException;

    public abstract void setBindDn(String paramString) throws DfLdapException;

    public abstract String getBindPassword() throws DfLdapException;

    public abstract void setBindPassword(String paramString) throws DfLdapException;

    public abstract boolean isSSLEnabled() throws DfLdapException;

    public abstract void setSSLEnabled(boolean paramBoolean) throws DfLdapException;

    public abstract int getSSLPort() throws DfLdapException;

    public abstract void setSSLPort(int paramInt) throws DfLdapException;

    public abstract IDfLocation getCertdbLocation() throws DfLdapException;

    public abstract void setCertdbLocation(IDfLocation paramIDfLocation) throws DfLdapException;

    public abstract ImportMode getImportMode() throws DfLdapException;

    public abstract void setImportMode(ImportMode paramImportMode) throws DfLdapException;

    public abstract boolean isFirstTimeSync() throws DfLdapException;

    public abstract void setFirstTimeSync(boolean paramBoolean) throws DfLdapException;

    public abstract boolean isUserDeactivationEnabled() throws DfLdapException;

    public abstract void setUserDeactivationEnabled(boolean paramBoolean) throws DfLdapException;

    public abstract boolean isUserRenameEnabled() throws DfLdapException;

    public abstract void setUserRenameEnabled(boolean paramBoolean) throws DfLdapException;

    public abstract boolean isGroupRenameEnabled() throws DfLdapException;

    public abstract void setGroupRenameEnabled(boolean paramBoolean) throws DfLdapException;

    public abstract String getUserSubtype() throws DfLdapException;

    public abstract void setUserSubtype(String paramString) throws DfLdapException;

    public abstract BindType getBindType() throws DfLdapException;

    public abstract void setBindType(BindType paramBindType) throws DfLdapException;

    public abstract boolean isExternalAuthenticationEnabled() throws DfLdapException;

    public abstract void setExternalAuthenticationEnabled(boolean paramBoolean) throws DfLdapException;

    public abstract String getUserObjectClass() throws DfLdapException;

    public abstract void setUserObjectClass(String paramString) throws DfLdapException;

    public abstract String getUserSearchBase() throws DfLdapException;

    public abstract void setUserSearchBase(String paramString) throws DfLdapException;

    public abstract String getUserSearchFilter() throws DfLdapException;

    public abstract void setUserSearchFilter(String paramString) throws DfLdapException;

    public abstract String getGroupObjectClass() throws DfLdapException;

    public abstract void setGroupObjectClass(String paramString) throws DfLdapException;

    public abstract String getGroupSearchBase() throws DfLdapException;

    public abstract void setGroupSearchBase(String paramString) throws DfLdapException;

    public abstract String getGroupSearchFilter() throws DfLdapException;

    public abstract void setGroupSearchFilter(String paramString) throws DfLdapException;

    public abstract IDfList getAllAttributeMapping() throws DfLdapException;

    public abstract void setAttributeMapping(IDfList paramIDfList) throws DfLdapException;

    public abstract IDfAttrMap getAttributeMapping(int paramInt) throws DfLdapException;

    public abstract void setAttributeMapping(IDfAttrMap paramIDfAttrMap, int paramInt) throws DfLdapException;

    public abstract void appendAttributeMapping(IDfList paramIDfList) throws DfLdapException;

    public abstract void removeAllMappings() throws DfLdapException;

    public abstract void removeMappings(IDfList paramIDfList) throws DfLdapException;

    public abstract void removeMapping(int paramInt) throws DfLdapException;

    public abstract void removeMapping(IDfAttrMap paramIDfAttrMap) throws DfLdapException;

    public abstract int getRetryCount() throws DfLdapException;

    public abstract void setRetryCount(int paramInt) throws DfLdapException;

    public abstract int getRetryInterval() throws DfLdapException;

    public abstract void setRetryInterval(int paramInt) throws DfLdapException;

    public abstract int getFailOverUseInterval() throws DfLdapException;

    public abstract void setFailOverUseInterval(int paramInt) throws DfLdapException;

    public abstract boolean hasSecondaryConfigs() throws DfLdapException;

    public abstract IDfList getAllSecodaryConfigs() throws DfLdapException;

    public abstract void setSecodaryConfigs(IDfList paramIDfList) throws DfLdapException;

    public abstract IDfLdapConfig getSecodaryConfig(int paramInt) throws DfLdapException;

    public abstract void setSecodaryConfig(IDfLdapConfig paramIDfLdapConfig, int paramInt) throws DfLdapException;

    public abstract void appendSecondaryConfig(IDfLdapConfig paramIDfLdapConfig) throws DfLdapException;

    public abstract void appendSecondaryConfigs(IDfList paramIDfList) throws DfLdapException;

    public abstract void removeAllSecondaryConfigs() throws DfLdapException;

    public abstract void removeSecondaryConfigs(IDfList paramIDfList) throws DfLdapException;

    public abstract void removeSecondaryConfig(int paramInt) throws DfLdapException;

    public abstract void removeSecondaryConfig(IDfLdapConfig paramIDfLdapConfig) throws DfLdapException;

    public abstract IDfTime getLastRunTime() throws DfLdapException;

    public abstract void setLastRunTime(IDfTime paramIDfTime) throws DfLdapException;

    public abstract int getLdapChangeNumber() throws DfLdapException;

    public abstract void setLdapChangeNumber(int paramInt) throws DfLdapException;

    public abstract void save() throws DfLdapException;

    public abstract void destroy(boolean paramBoolean) throws DfLdapException;

    public abstract IDfLdapConfig duplicate() throws DfLdapException;

    public abstract boolean isNew() throws DfLdapException;
}
