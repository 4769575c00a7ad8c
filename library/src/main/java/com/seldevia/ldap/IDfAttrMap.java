/*
 * Contract for one mapping from a DmProperty and its type to an attribute, with a MapType and
 * RejectMode; only the three string setters declare DfLdapException.
 */
package com.seldevia.ldap;

public interface IDfAttrMap {
    public String getDmProperty();

    public void setDmProperty(String name) throws DfLdapException;

    public String getDmPropertyType();

    public void setDmPropertyType(String type) throws DfLdapException;

    public String getAttribute();

    public void setAttribute(String value) throws DfLdapException;

    public MapType getMapType();

    public void setMapType(MapType type);

    public RejectMode getRejectMode();

    public void setRejectMode(RejectMode mode);
}
