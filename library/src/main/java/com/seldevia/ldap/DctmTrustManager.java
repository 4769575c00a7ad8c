package com.seldevia.ldap;

import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.ldap.internal.utils.Utilities;
import com.seldevia.ldap.ldapcertdb.DmCertDataBaseException;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public class DctmTrustManager implements X509TrustManager {
	private String target_server = null;
	private HashMap<X509Certificate, String> map_of_trusted_cacerts = null; 
	
	public DctmTrustManager(String ldap_hostname, IDfLocation  certdb_location_object) 
	throws DfLdapException {
		target_server = ldap_hostname;
		String path = null;
		try {
		  // The root dir where the certificate files are kept.
		  path = DfPreferences.getInstance().getUserDirectory() + File.separator + "cert_dir"+ File.separator;
		  if (certdb_location_object.getPathType() == 0) {
		      map_of_trusted_cacerts = Utilities.loadCertificatesFromCertDBLocation(path);
		  } else {		  
		      File f = new File(certdb_location_object.getFileSystemPath());
		      String newpath = f.getName();
		      String temp = path + certdb_location_object.getObjectSession().getDocbaseName() 
		                   + "_" + newpath;
		      map_of_trusted_cacerts = Utilities.loadCertificatesFromCert (temp);
		  }
		}catch (DmCertDataBaseException ex) {
			DfLogger.error(DctmTrustManager.class, "DmCertDataBaseException ..", null, null);
		}catch (DfLdapException e) {
			throw e;
		} catch (DfException e) {
			throw new DfLdapException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DfLdapException(e.getMessage(), e);
		}
	}


	/**
	 * Client certificates are not authenticated.
	 */
	public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		if (DfLogger.isDebugEnabled(DctmTrustManager.class))
		  DfLogger.debug(DctmTrustManager.class, "DctmTrustManager.checkClientTrusted() is called ...", null, null);
       
	}
	
	/**
	 * Check the certificate sent from server during SSL handshake.
	 * If the certificate can not be verified successfully, the exception will be thrown.
	 */
	public void checkServerTrusted(X509Certificate[] certs_received_from_server, String authType) throws CertificateException {
		if (DfLogger.isDebugEnabled(DctmTrustManager.class))
			DfLogger.debug(DctmTrustManager.class, "DctmTrustManager.checkServerTrusted(): authType=" + authType
				           + ": certs_received_from_server.length="+ certs_received_from_server.length, null, null);
		String error_msg = null;
		try {
			  // If the length of array is greater than 1, it tries to validate the entire  
			  // certificate chain first.
			  // The target host name will be always the subject name of the first certificate in the chain.
			  checkCertChainValidity(certs_received_from_server);               
              
			  // checks whether the first certificate is trusted or not by cert(s) in cert-db
			  checkFirstCertificate(certs_received_from_server[0], certs_received_from_server.length);
			  
			  
			  // If this environment variable "DM_LDAP_IGNORE_HOSTNAME_CHECK" is defined as value="1", 
			  // it indicates that the checking of cert subject and target host name is skipped.
              String flag = System.getenv("DM_LDAP_IGNORE_HOSTNAME_CHECK"); 
              boolean ignore_host_name = false;
              if (flag != null && flag.equals("1")) {
            	  ignore_host_name = true; 
              }
              
              if (ignore_host_name) {
            	  DfLogger.info(DctmTrustManager.class, "DM_LDAP_IGNORE_HOSTNAME_CHECK environment variable is enabled.", null, null);
            	  DfLogger.info(DctmTrustManager.class, "Skipping hostname check", null, null);
              } else {
                  checkSubjectOfCertWtihHostName( certs_received_from_server[0], target_server, certs_received_from_server.length);
              }
              
			  checkCertsExpiry(certs_received_from_server);
			  
			  if (certs_received_from_server.length == 1) {
		          if (DfLogger.isWarnEnabled(DctmTrustManager.class)) {		      
			         DfLogger.warn(DctmTrustManager.class, "DctmTrustMangaer.checkServerTrusted():Successfully validated the certificate sent from server.",null, null);
			      }
		      } else {
		    	  if (DfLogger.isWarnEnabled(DctmTrustManager.class)) {		      
				     DfLogger.warn(DctmTrustManager.class, "DctmTrustManager.checkServerTrusted():Successfully validated the certificate chain sent from server.",null, null);
				  } 
			  }
			 return;
		}catch(CertificateException cEx) {
			  if (certs_received_from_server.length == 1) {
			     error_msg = "Failed to verify server certificate " + cEx.getMessage();
			  } else {
				 error_msg = "Failed to verify server certificate chain: " + cEx.getMessage();
			  }
			  if (DfLogger.isWarnEnabled(DctmTrustManager.class)) {
	              DfLogger.warn(DctmTrustManager.class, error_msg, null, null);
			  }
			  throw new CertificateException(error_msg);
	    }
    }
    
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
	
	/* ================== start of non-interface method =======================
	   Verifies the certificate chain if length of chain is greater than 1. 
	   It checks whether the subject of a certificate in chain is issuer of the next certificate in the chain.
	   */
	public boolean checkCertChainValidity(X509Certificate[] cert_chain) throws CertificateException {
		Principal principalLast = null;	
		for (int i = cert_chain.length -1; cert_chain != null && i >= 0; i--) {
		    X509Certificate x509certificate = cert_chain[i];
		    Principal principalIssuer = x509certificate.getIssuerDN();
		    Principal principalSubject = x509certificate.getSubjectDN();
		    if (principalLast != null) {
		    	if (principalIssuer == null || ! principalIssuer.equals(principalLast)){
					throw new CertificateException( "Failed to verify certificate " + i +
							        " in the chain: The subject of the certificate must be the issuer of the next certificate in the chain: principalIssuer="
							        + principalIssuer + ": principalLast=" + principalLast);	
				}else {
					if (DfLogger.isWarnEnabled(DctmTrustManager.class))
				        DfLogger.warn(DctmTrustManager.class, "checkCertChainValidity(): The subject of the certificate " + i +
                                                          " is the issuer of the  next certificate in the chain", null, null);
				}
			}
		    principalLast = principalSubject;
		} 
	 
       return true;
    }// checkCertChainValidity
	
	// Checks whether the first certificate is trusted or not by cert(s) in cert-db and if it is not, 
	// the exception will be thrown.
	public boolean checkFirstCertificate(X509Certificate first_cert_in_chain, int chainLength )  throws  CertificateException {
		    String default_msg = "The first certificate in the chain is NOT trusted by client: ";
		    String error_msg = "";
		    Iterator<X509Certificate > itor = null;
			
			if (map_of_trusted_cacerts != null && map_of_trusted_cacerts.size() > 0) {
			    Set<X509Certificate> keys = map_of_trusted_cacerts.keySet();
			    if (keys != null && ! keys.isEmpty()) {
			       itor = keys.iterator();
			    } 
			}
			while(itor != null && itor.hasNext()) {
				 X509Certificate one_trusted_cert = itor.next();
				 try {
					PublicKey publickey = one_trusted_cert.getPublicKey();
					first_cert_in_chain.verify(publickey);
					if (chainLength == 1)
			            DfLogger.info(DctmTrustManager.class, "Successfully verified certificate with trusted certificate file '"
			                     + map_of_trusted_cacerts.get(one_trusted_cert) + "\"", null, null);
					else 
						DfLogger.info(DctmTrustManager.class, "Successfully verified first cert in chain with trusted cert file '"
				                     + map_of_trusted_cacerts.get(one_trusted_cert) + "\"", null, null);
			        return true;	
				}catch(GeneralSecurityException generalsecurityexception) {
					 error_msg = "Public key verification failed: trusted_cert file is "
						         + map_of_trusted_cacerts.get(one_trusted_cert) + ": first_cert_in_chain.getSubjectX500Principal()="
						         + first_cert_in_chain.getSubjectX500Principal() + ": " + generalsecurityexception.getMessage(); 
				}
			    
			}// while
		throw new CertificateException(default_msg + error_msg); 
	}// method

	 // Verifies with the server certificate subject. If not matched, exception will be thrown. 
	 // The cert_in_chain is passed in with the first certificate in the chain!
	 // The subject's Common Name(CN) should match the target host name; otherwise the CN and the
	 // target host name are both resolved and their IP addresses are compared.
     public boolean checkSubjectOfCertWtihHostName(X509Certificate cert_in_chain, String target_name, int chainLength) throws CertificateException{
    	 if (chainLength ==1) {
 		    if (DfLogger.isDebugEnabled(DctmTrustManager.class))     
	 		   DfLogger.debug(DctmTrustManager.class, "DctmTrustManager.checkLastCertificate():target_name=" +target_name
                                       + ": cert.getSubjectX500Principal()=" +cert_in_chain.getSubjectX500Principal(), null, null);
    	 }else {
    		if (DfLogger.isWarnEnabled(DctmTrustManager.class))
    	 		DfLogger.debug(DctmTrustManager.class, "DctmTrustManager.checkLastCertificate():target_name=" +target_name
                                         + ": last_cert_in_chain.getSubjectX500Principal()=" +cert_in_chain.getSubjectX500Principal(), null, null);
    	}
    	 
    	 String cert_principal_subject = null;  
    	 X500Principal subject = cert_in_chain.getSubjectX500Principal();
    	 if (subject == null || subject.getName().trim().length() == 0) {
    		 if (chainLength == 1)
        	     throw new CertificateException("Failed to extract subject value from cert" + " to verify target sever " + target_name
        			                           +  " is indeed the desired server to authenticate.");
    		 else
    	         throw new CertificateException("Failed to extract subject value from cert_in chain, " +
    	        		                 " to verify target sever " + target_name + " is indeed the desired server to authenticate.");
     		 
    	 }
    	 
    	 try {
    		 String dn = subject.getName();
       	     LdapName ldapDN = new LdapName(dn);
       	     for(Rdn rdn: ldapDN.getRdns()) {
       	         if(rdn.getType().equalsIgnoreCase("cn")) {
       	             cert_principal_subject = rdn.getValue().toString();
       	             break;
       	       }
       	    }// for
    	  }catch(InvalidNameException inEx) {
    		  inEx.printStackTrace();
    	  } 	 
    	  if (cert_principal_subject != null && target_name != null 
    		         && target_name.equalsIgnoreCase(cert_principal_subject) ) {
    		    return true; 
    	   }     		    		   	
    	 
    	    InetAddress[] all_target_server_addrs = null;
    	    InetAddress[] all_src_server_addrs = null;	
    	 
    	    try {
    	    	all_target_server_addrs = InetAddress.getAllByName(target_name);
    	    	all_src_server_addrs = InetAddress.getAllByName(cert_principal_subject);
    	    }catch(UnknownHostException uhEx) {
    	        DfLogger.error(DctmTrustManager.class, "Failed to verify that the last certificate in the chain", null, null);
    	       throw new CertificateException("Failed to verify that the last certificate in the chain corresponds to the target server we desire to authenticate: target_name="
                   + target_name + ": cert_principal_subject = " + cert_principal_subject + ": " + uhEx.getMessage());
    	   }  
    	    // Comparing IP addresses corresponding to the server certificate subject and the server target host name. 
            for (int i = 0; all_target_server_addrs != null && i < all_target_server_addrs.length; i++) {
        	    for (int j = 0; all_src_server_addrs != null && j < all_src_server_addrs.length; j++) {
                   if ( all_target_server_addrs[i].equals(all_src_server_addrs[j]) ) {
                       return true;
        	        }
        	    }
            }
                 
             throw new CertificateException("Failed to verify that the last certificate in the chain corresponds to the target server we desire to authenticate: "
                 + "target_name=" + target_name + ": last_cert_principal_subject = "+ cert_principal_subject);
     }// checkSubjectOfCertWtihHostName() 
     
     
      // Check the expiration date of each certificate in the chain, if it has expired, the exception will be thrown.
     public boolean checkCertsExpiry(X509Certificate[] cert_chain) throws CertificateException {
    	 Date current_time = new Date();
    	 
		   for (int i = 0;  cert_chain != null && i < cert_chain.length; ) {
			     try {
		                cert_chain[i].checkValidity(current_time);
		                // Checking the validity for the next certificate 
		                i++;
			     } catch (GeneralSecurityException generalsecurityexception)  {	 
			          throw new CertificateException(generalsecurityexception.getMessage() +
			        		                     ": Failed to validate certificate expiration date" + 
			                                     ": cert_chain[" + i + "] start date of the validity period=" + cert_chain[i].getNotBefore()
			                                     + ": cert_chain[" + i + "] end date of the validity period=" + cert_chain[i].getNotAfter()
			                                     + ": current_time= " + current_time + ": cert_chain[" + i
			                                     + "].getSubjectX500Principal()=" + cert_chain[i].getSubjectX500Principal());
			    }
		   }//for
		   return true;
    }// method
 /* ================== end of non-interface method ======================= */
  
	private static String METHOD_NAME = "dm_LDAPCertDbAutomation";
	// A field 'SAVE_RESULTS' in the output of a system object, the possible value is either 'T' or 'F'.
	private static final String s_saveResultsParam = "SAVE_RESULTS";
	// A field 'ARGUMENTS' in the output of a system doc., which is actually the value of job arguments
	private static final String s_argumentsParam = "ARGUMENTS";
	private static final String CERTS_FILE_NAME = "cert_file";
	// Object of type dm_method storing the name of the program to execute.
	private static final String s_methodParam = "METHOD";
	private static final String s_launchDirectParam = "LAUNCH_DIRECT";
	private static final String OBJ_ID_TAG = "certId";
	// Indicates in the form of a value of T or F whether the program spawned 
	// should run as Docbase Server process.
	private static final String s_runAsServerParam = "RUN_AS_SERVER";
	// To trace error message if exception is thrown in running the tool.
	private static final String CERT_ERROR_TAG = "cert-error";
	
	private static final String s_traceLaunchParam = "TRACE_LAUNCH";
	private static final String TRUE = "T";
	
}
