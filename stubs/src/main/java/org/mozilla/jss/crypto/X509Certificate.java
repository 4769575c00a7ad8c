// Stand-in for the old certificate database API's certificate (not shipped with the library).
package org.mozilla.jss.crypto;

import java.security.cert.CertificateEncodingException;

public interface X509Certificate
{
    byte[] getEncoded() throws CertificateEncodingException;
}
