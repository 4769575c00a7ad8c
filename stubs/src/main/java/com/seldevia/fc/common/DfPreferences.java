// Stand-in for the repository client API's preferences, read from this machine's system
// properties: dfc.user_dir (the user directory under which cert_dir is made; default the
// working directory) and dfc.ldap.bof.validate_password (default true).
package com.seldevia.fc.common;

public class DfPreferences
{
    public static final String USER_DIR = "dfc.user_dir";
    public static final String LDAP_BOF_VALIDATE_PASSWORD = "dfc.ldap.bof.validate_password";

    private static final DfPreferences s_instance = new DfPreferences();

    public static DfPreferences getInstance()
    {
        return s_instance;
    }

    public static DfPreferences access()
    {
        return s_instance;
    }

    public String getUserDirectory()
    {
        return System.getProperty(USER_DIR, System.getProperty("user.dir"));
    }

    public boolean getLdapBofValidatePassword()
    {
        return Boolean.parseBoolean(System.getProperty(LDAP_BOF_VALIDATE_PASSWORD, "true"));
    }
}
