package com.seldevia.ldap;

import com.rsa.certj.CertJ;
import com.rsa.ssl.CipherSuiteLists;
import com.rsa.ssl.SSLException;
import com.rsa.ssl.SSLParams;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;

import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.crypto.X509Certificate;

public class ParamsAccess {

    private ParamsAccess() {
    }

    private static SSLParams m_sslParams = null;

    public static SSLParams getParams() throws java.io.IOException {
        if (m_sslParams == null) {
            try {
                CryptoManager cm = CryptoManager.getInstance();
                X509Certificate[] cacerts = cm.getPermCerts();
                byte fprint[][] = new byte[cacerts.length][];
                
                CertJ.setMode(1);
                
                for (int ix = 0; ix < cacerts.length; ix++) {
                  fprint[ix] = cacerts[ix].getEncoded(); 
                }
                m_sslParams = new SSLParams();
                // set ssl3 and tls1 as supported
                int[] versions = { 768, 769 };
                m_sslParams.setVersions(versions);
                
                // set all cipher suites supported
                m_sslParams.setCipherSuites(CipherSuiteLists.All_Ciphers());
                
                // set trusted certificates
                m_sslParams.setCACertificates(fprint);
                
            } catch (CryptoManager.NotInitializedException nie) {
                System.out.println("JSS certificate database init failed : "
                        + nie.toString());
            }
            catch (SSLException e) {
              System.out.println("SSL Exception in ParamsAccess : "+e.toString());
            }
            catch (CertificateEncodingException e) {
              System.out.println("Certificate Encoding Exception in ParamsAccess : "+e.toString());
            }
            catch (Exception anyExc) {
                System.out.println("Caught an exception : " + anyExc.toString());
                anyExc.printStackTrace();
            }
            catch (Throwable t) {
        		  t.printStackTrace();
        	  }
        }
        return m_sslParams;
    }
}
