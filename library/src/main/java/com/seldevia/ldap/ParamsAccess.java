/*
 * Builds and caches the SSL parameters for the RSA SSL sockets. The first getParams call encodes
 * every permanent certificate held by the JSS CryptoManager and sets them as CA certificates, with
 * fixed protocol versions and cipher suites; failures become IOExceptions keeping the cause.
 */
package com.seldevia.ldap;

import com.rsa.certj.CertJ;
import com.rsa.ssl.SSLException;
import com.rsa.ssl.SSLParams;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;

import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.crypto.X509Certificate;

public class ParamsAccess {

    /**
     * Private constructor keeps the class from being instantiated; all use goes through the static
     * getParams.
     */
    private ParamsAccess() {
    }

    /**
     * Shared by every caller once set; stays null until a build finishes without error.
     */
    private static SSLParams m_sslParams = null;

    public static SSLParams getParams() throws java.io.IOException {
        if (m_sslParams == null) {
            try {
                CryptoManager cm = CryptoManager.getInstance();
                X509Certificate[] cacerts = cm.getPermCerts();
                // One encoded certificate per slot, same order as cacerts; an empty database gives
                // an empty array.
                byte fprint[][] = new byte[cacerts.length][];
                
                CertJ.setMode(1);
                
                for (int ix = 0; ix < cacerts.length; ix++) {
                  fprint[ix] = cacerts[ix].getEncoded(); 
                }
                SSLParams params = new SSLParams();
                // set tls 1.2 and tls 1.3 as supported
                int[] versions = { 771, 772 };
                params.setVersions(versions);
                
                // set the forward secret AEAD cipher suites only
                params.setCipherSuites(new String[] { "TLS_AES_256_GCM_SHA384", "TLS_AES_128_GCM_SHA256",
                        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256" });
                
                // set trusted certificates
                params.setCACertificates(fprint);
                // Assigned only after every setting is applied, so a failed build leaves the cache
                // null and the next call tries again.
                m_sslParams = params;
                
            } catch (CryptoManager.NotInitializedException nie) {
                throw new IOException("JSS certificate database init failed : "
                        + nie.toString(), nie);
            }
            catch (SSLException e) {
              throw new IOException("SSL Exception in ParamsAccess : "+e.toString(), e);
            }
            catch (CertificateEncodingException e) {
              throw new IOException("Certificate Encoding Exception in ParamsAccess : "+e.toString(), e);
            }
            catch (Exception anyExc) {
                throw new IOException("Caught an exception : " + anyExc.toString(), anyExc);
            }
            catch (Throwable t) {
        		  throw new IOException(t.toString(), t);
        	  }
        }
        return m_sslParams;
    }
}
