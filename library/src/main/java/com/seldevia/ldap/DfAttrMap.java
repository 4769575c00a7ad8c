/*
 * Holds one mapping from a document property and its type to an LDAP attribute value, plus a map
 * type and reject mode. Only the property and its type are checked on set, and only they define
 * equality.
 */
package com.seldevia.ldap;

import java.text.MessageFormat;

public class DfAttrMap implements IDfAttrMap
{

    public String getDmProperty() {
        return m_mapAttr;
    }

    /**
     * Validation runs before assignment, so a null or blank name throws and leaves the old value
     * in place; "map_attr" is the label shown in the error text.
     */
    public void setDmProperty(String name) throws DfLdapException {
        checkString(name, "map_attr");
        m_mapAttr = name;
    }

    public String getDmPropertyType() {
        return m_mapAttrType;
    }

    public void setDmPropertyType(String type) throws DfLdapException {
        checkString(type, "map_attr_type");
        m_mapAttrType = type;
    }

    public String getAttribute() {
        return m_mapAttrValue;
    }

    /**
     * Unlike the two checked setters, any value is accepted here, including null or blank; the
     * field starts as an empty string.
     */
    public void setAttribute(String value) throws DfLdapException {
        m_mapAttrValue = value;
    }

    public MapType getMapType() {
        return m_mapValuType;
    }

    public void setMapType(MapType type) {
        m_mapValuType = type;
    }

    public RejectMode getRejectMode() {
        return m_rejectMode;
    }

    public void setRejectMode(RejectMode mode) {
        m_rejectMode = mode;
    }

    /**
     * Hashes the same two fields that equals compares, so maps differing only in attribute value,
     * map type or reject mode collapse to one entry in a hash set.
     */
    @Override
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((m_mapAttr == null) ? 0 : m_mapAttr.hashCode());
        result = PRIME * result + ((m_mapAttrType == null) ? 0 : m_mapAttrType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires the exact same runtime class, so a subclass instance never equals a DfAttrMap.
        if (getClass() != obj.getClass()) return false;
        
        DfAttrMap other = (DfAttrMap) obj;        
        if (m_mapAttr == null)
        {
            if (other.m_mapAttr != null) return false;
        }
        else if (!m_mapAttr.equals(other.m_mapAttr)) return false;
        
        if (m_mapAttrType == null)
        {
            if (other.m_mapAttrType != null) return false;
        }
        else if (!m_mapAttrType.equals(other.m_mapAttrType)) return false;
        return true;
    }  
    
    /**
     * Trims only for the test, so "  " is rejected. The doubled quotes make MessageFormat print
     * literal quotes, e.g. Attribute 'map_attr' can't be null or have empty string.
     */
    public static void checkString(String name, String attribute) throws DfLdapException
    {
        if (name == null || "".equals(name.trim()))
            throw new DfLdapException(MessageFormat.format("Attribute ''{0}'' can't be null or have empty string", attribute));
    }

    private String m_mapAttr; // Document Property
    private String m_mapAttrType; // Document Property Type
    private String m_mapAttrValue = ""; // LDAP Attribute value
    private MapType m_mapValuType;
    private RejectMode m_rejectMode;  
}
