// Stand-in for the old certificate database API (not shipped with the library): the host
// initializes it with a certificate folder; getInstance() throws NotInitializedException until
// then, and getPermCerts() returns the certificates found in the folder's files (PEM or DER).
package org.mozilla.jss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.mozilla.jss.crypto.X509Certificate;

/**
 * initialize only checks that the folder exists and getPermCerts parses its files, skipping any
 * that are not certificates, unlike the real library, which initializes an NSS certificate
 * database held in that folder and lists that database's permanent certificates.
 */
public final class CryptoManager
{
    public static class NotInitializedException extends Exception
    {
        public NotInitializedException()
        {
            super("The certificate database has not been initialized");
        }
    }

    private static CryptoManager s_instance;

    private final File m_folder;

    private CryptoManager(File folder)
    {
        m_folder = folder;
    }

    public static synchronized void initialize(String certificateFolder) throws IOException
    {
        File folder = new File(certificateFolder);
        if (!folder.isDirectory())
            throw new IOException("Certificate database folder not found: " + certificateFolder);
        s_instance = new CryptoManager(folder);
    }

    public static synchronized CryptoManager getInstance() throws NotInitializedException
    {
        if (s_instance == null)
            throw new NotInitializedException();
        return s_instance;
    }

    public X509Certificate[] getPermCerts() throws IOException, CertificateException
    {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        File[] files = m_folder.listFiles(File::isFile);
        Arrays.sort(files);
        for (File file : files)
        {
            try (InputStream in = new FileInputStream(file))
            {
                for (final Certificate cert : factory.generateCertificates(in))
                {
                    certs.add(new X509Certificate()
                    {
                        public byte[] getEncoded() throws CertificateEncodingException
                        {
                            return cert.getEncoded();
                        }
                    });
                }
            }
            catch (CertificateException ignore)
            {
                // not a certificate file
            }
        }
        return certs.toArray(new X509Certificate[0]);
    }
}
