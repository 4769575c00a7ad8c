// Stand-in for the SSL library's cipher suite lists (not shipped with the library): the suites
// the JDK supports.
package com.rsa.ssl;

import java.security.NoSuchAlgorithmException;
import javax.net.ssl.SSLContext;

public class CipherSuiteLists
{
    public static String[] All_Ciphers()
    {
        try
        {
            return SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
