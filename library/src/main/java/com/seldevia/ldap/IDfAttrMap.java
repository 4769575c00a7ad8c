package com.seldevia.ldap;

public abstract interface IDfAttrMap {
    public abstract String getDmProperty();

    public abstract void setDmProperty(String paramString) throws DfLdapException;

    public abstract String getDmPropertyType();

    public abstract void setDmPropertyType(String paramString) throws DfLdapException;

    public abstract String getAttribute();

    public abstract void setAttribute(String paramString) throws DfLdapException;

    public abstract MapType getMapType();

    public abstract void setMapType(MapType paramMapType);

    public abstract RejectMode getRejectMode();

    public abstract void setRejectMode(RejectMode paramRejectMode);
}
