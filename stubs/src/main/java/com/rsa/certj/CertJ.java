// Stand-in for the SSL library's certificate toolkit (not shipped with the library): only the
// mode switch the library sets; the JDK does the certificate work.
package com.rsa.certj;

public class CertJ
{
    private static int s_mode;

    public static void setMode(int mode)
    {
        s_mode = mode;
    }
}
