package com.seldevia.ldap;

import java.text.MessageFormat;

public class DfAttrMap implements IDfAttrMap {
    public String getDmProperty() {
        return this.m_mapAttr;
    }

    public void setDmProperty(String name)
    throws DfLdapException {
        checkString(name, "map_attr");
        this.m_mapAttr = name;
    }

    public String getDmPropertyType() {
        return this.m_mapAttrType;
    }

    public void setDmPropertyType(String type)
    throws DfLdapException {
        checkString(type, "map_attr_type");
        this.m_mapAttrType = type;
    }

    public String getAttribute() {
        return this.m_mapAttrValue;
    }

    public void setAttribute(String value)
    throws DfLdapException {
        this.m_mapAttrValue = value;
    }

    public MapType getMapType() {
        return this.m_mapValuType;
    }

    public void setMapType(MapType type) {
        this.m_mapValuType = type;
    }

    public RejectMode getRejectMode() {
        return this.m_rejectMode;
    }

    public void setRejectMode(RejectMode mode) {
        this.m_rejectMode = mode;
    }

    public int hashCode() {
        int PRIME = 31;
        int result = 1;
        result = PRIME * result + (this.m_mapAttr == null ? 0 : this.m_mapAttr.hashCode());
        result = PRIME * result + (this.m_mapAttrType == null ? 0 : this.m_mapAttrType.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        DfAttrMap other = (DfAttrMap) obj;
        if (this.m_mapAttr == null) {
            if (other.m_mapAttr != null)
                return false;
        } else if (!this.m_mapAttr.equals(other.m_mapAttr))
            return false;
        if (this.m_mapAttrType == null) {
            if (other.m_mapAttrType != null)
                return false;
        } else if (!this.m_mapAttrType.equals(other.m_mapAttrType))
            return false;

        return true;
    }

    public static void checkString(String str, String name)
    throws DfLdapException {
        if ((str == null) || ("".equals(str.trim()))) {
            throw new DfLdapException(MessageFormat.format("Attribute ''{0}'' can't be null or have empty string", new Object[] {
                    name
            }));
        }
    }

    private String m_mapAttr;
    private String m_mapAttrType;
    private String m_mapAttrValue = "";
    private MapType m_mapValuType;
    private RejectMode m_rejectMode;
}
