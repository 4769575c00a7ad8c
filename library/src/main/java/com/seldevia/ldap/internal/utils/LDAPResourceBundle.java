/*
 * Lazily created singleton ResourceBundle that chains other bundles: a lookup tries each added
 * bundle in order and returns the first non-null value. The private constructor registers the LDAP
 * bundle first, and addResource appends further bundles.
 */
package com.seldevia.ldap.internal.utils;

import com.seldevia.fc.common.DfLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class LDAPResourceBundle extends ResourceBundle{		
public static synchronized LDAPResourceBundle getInstance(){
			if (m_resBundle == null) {
				m_resBundle = new LDAPResourceBundle();

			}
			return m_resBundle;
		}
	
/**
 * A bundle is appended only if at least one of its keys is not yet resolvable through the chain; a
 * bundle with no keys, or whose keys all resolve already, is skipped.
 */
public void addResource(ResourceBundle bundle){
			Enumeration<String> keys = bundle.getKeys();
			boolean isDuplicate = true ; 
			while (keys.hasMoreElements() && isDuplicate){
				String key = keys.nextElement();
				if (handleGetObject(key) == null) {
					isDuplicate = false;
				}
			}
			if(!isDuplicate){
				m_bundles.add(bundle);
			}	    
		}
	
/**
 * Substitutes args into the looked-up pattern, e.g. "Found {0}" with {"3"} gives "Found 3"; on a
 * NullPointerException it logs and returns the key itself, while a missing key still propagates
 * MissingResourceException.
 */
public String getFormattedString(String key, Object args[])
{
    try
    {
        MessageFormat formatter = new MessageFormat("");
        formatter.applyPattern(m_resBundle.getString(key));
        return formatter.format(args);
    }
    catch(NullPointerException npe)
    {
        DfLogger.error(LDAPResourceBundle.class, npe.getMessage(), null, null);
    }
    return key;
}

@Override
public Enumeration<String> getKeys(){
		throw new UnsupportedOperationException("Feature is not supported");
	}

@Override
protected Object handleGetObject(String key)	{
		int tableCount = m_bundles.size();
		Object value= null;
		for (int i = 0; i < tableCount; i++) {
			try{
			value = m_bundles.get(i).getObject(key);
			}
			catch(MissingResourceException ignore){
				continue;
			}
			if (value != null) {
				return value;
			}
		}
		return null;
	}
	
	 private List<ResourceBundle> m_bundles = new ArrayList<ResourceBundle>();
	 private static LDAPResourceBundle m_resBundle;
     private static final String LDAP_BUNDLE = "com.seldevia.ldap.LDAPBundle";

	/**
	 * If the LDAP bundle cannot be found, getBundle throws and getInstance fails.
	 */
	private LDAPResourceBundle()
    {
        this.addResource(ResourceBundle.getBundle(LDAP_BUNDLE));
    }	
}
