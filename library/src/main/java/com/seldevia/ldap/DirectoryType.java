/*
 * Lists the supported directory kinds, each with the lower-case string stored for it, and parses
 * that string back into the constant.
 */
package com.seldevia.ldap;

public enum DirectoryType {	
	
	SUN_ONE("netscape"),
    ACTIVE_DIRECTORY("microsoft"),
    ORACLE_INTERNET_DIRECTORY("oracle"),
    IBM_TIVOLI("ibm"),
    NOVELL("novell"),
    MICROSOFT_ADAM("microsoftadam"),
    OPENTEXT("opentext");
	
	private String m_value ;
	
	private DirectoryType(String type) {
	  m_value = type;
	}
	
	/**
	 * Exact, case-sensitive comparison over all seven constants: getType("Netscape") or
	 * getType(null) matches none and throws IllegalArgumentException.
	 */
	public static DirectoryType getType(String value) {
		DirectoryType[] directoryTypes = DirectoryType.values();
		for (DirectoryType type : directoryTypes) {
			if (type.getValue().equals(value)){return type;}
		}
		throw new IllegalArgumentException("Cannot be parsed into an enum element : '" + value + "'");
	}
	
	public String getValue() {
		return m_value;
	}
}// enum class
