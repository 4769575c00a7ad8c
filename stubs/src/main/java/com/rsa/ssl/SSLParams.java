// Stand-in for the SSL library's parameters (not shipped with the library): protocol versions
// (768 = SSL 3.0, 769 = TLS 1.0, 770 = TLS 1.1, 771 = TLS 1.2, 772 = TLS 1.3), cipher suites and
// the trusted CA certificates (DER encoded).
package com.rsa.ssl;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class SSLParams
{
    private int[] m_versions = new int[0];
    private String[] m_cipherSuites;
    private final List<X509Certificate> m_caCertificates = new ArrayList<X509Certificate>();

    public void setVersions(int[] versions)
    {
        m_versions = versions.clone();
    }

    public void setCipherSuites(String[] cipherSuites)
    {
        m_cipherSuites = cipherSuites.clone();
    }

    public void setCACertificates(byte[][] certificates) throws SSLException
    {
        m_caCertificates.clear();
        try
        {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (byte[] der : certificates)
                m_caCertificates.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der)));
        }
        catch (CertificateException e)
        {
            throw new SSLException("Invalid CA certificate: " + e.getMessage(), e);
        }
    }

    int[] getVersions()
    {
        return m_versions;
    }

    String[] getCipherSuites()
    {
        return m_cipherSuites;
    }

    List<X509Certificate> getCACertificates()
    {
        return m_caCertificates;
    }
}
