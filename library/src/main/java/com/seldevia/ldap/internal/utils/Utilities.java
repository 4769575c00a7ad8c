package com.seldevia.ldap.internal.utils;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.ldap.DmLdapException;
import com.seldevia.ldap.ldapcertdb.DmCertDataBaseException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;

import org.apache.commons.codec.binary.Base64;

public class Utilities
{
	private static final String SINGLE_QUOTE = "'";
	
	 private static final String E_RESOURCE_BUNDLE_CREATE_FAILURE = "Failed to create Resouce Bundle";
	    
	/**
	 * Regular expression to be used for matching the Open LDAP/SLAPD certificate
	 * database files: an 8 hexadecimal digits name hash followed by a
	 * separator character and 0.
	 * Example of a matching cert file: 0493f9a8.0
	 */
	 private static final String OPENLDAP_CERT_FILE_NAME_PATTERN = "[0-9_a-f][0-9_a-f][0-9_a-f][0-9_a-f]"+
     "[0-9_a-f][0-9_a-f][0-9_a-f][0-9_a-f].0";
	    
	    private static LDAPResourceBundle s_bundle = null;
	
public static String getTimeStamp(IDfTime time){
		
		// Uses Date.toString(), so the format follows the JVM default time zone and is not
		// locale-formatted.
		return time.getDate().toString();
		
	}


    /**
     * Create ResourceBundle instance.
     * @throws DmLdapException on error
     */
    public static void createResourceBundle() throws DmLdapException
    {
        // Lazy one-time setup. Every getMessage overload needs this to have run, since they use
        // s_bundle directly.
        if (s_bundle == null)
        {
            s_bundle = LDAPResourceBundle.getInstance();
            if (s_bundle == null)
            {
                throw new DmLdapException(E_RESOURCE_BUNDLE_CREATE_FAILURE);
            }
        }
    }

    /**
     * Get message string from resource bundle without any parameter subsitution.
     * @param msgName name of message
     * @return message string
     */
    public static String getMessage(String msgName)
    {
        return s_bundle.getString(msgName);
    }

    /**
     * Get formatted message string from resource bundle with parameter
     * substitution, in the format of {0}.  A single parameter is used.
     * @param msgName name of message
     * @param param1 the String value replacing {0} in the message
     * @return message string
     */
    public static String getMessage(String msgName, String param1)
    {
        return s_bundle.getFormattedString(msgName, new Object[]{param1});
    }

    /**
     * Get formatted message string from resource bundle with parameter
     * substitution, in the format of {0}{1}.  Two parameters are used.
     * @param msgName name of message
     * @param param1 the String value replacing {0} in the message
     * @param param2 the String value replacing {1} in the message
     * @return message string
     */
    public static String getMessage(String msgName, String param1, String param2)
    {
        return s_bundle.getFormattedString(msgName, new Object[]{param1, param2});
    }

    /**
     * Get formatted message string from resource bundle with parameter
     * substitution, in the format of {0}{1}.  Two parameters are used.
     * @param msgName name of message
     * @param param1 the String value replacing {0} in the message
     * @param param2 the Integer value replacing {1} in the message
     * @return message string
     */
    public static String getMessage(String msgName, String param1, Integer param2)
    {
        // param2 is converted with toString(), so null throws NullPointerException.
        return s_bundle.getFormattedString(msgName, new Object[]{param1,
                        param2.toString()});
    }

    /**
     * Get formatted message string from resource bundle with parameter
     * substitution, in the format of {0}{1}.  Two parameters are used.
     * @param msgName name of message
     * @param param1 the String value replacing {0} in the message
     * @param param2 the Boolean value replacing {1} in the message
     * @return message string
     */
    public static String getMessage(String msgName, String param1, Boolean param2)
    {
        // param2 is converted with toString(), so null throws NullPointerException.
        return s_bundle.getFormattedString(msgName, new Object[]{param1,
                        param2.toString()});
    }

    /**
     * Get formatted message string from resource bundle with parameter
     * substitution, in the format of {0}{1}{2}.  Three parameters are used.
     * @param msgName name of message
     * @param param1 the String value replacing {0} in the message
     * @param param2 the String value replacing {1} in the message
     * @param param3 the String value replacing {2} in the message
     * @return message string
     */
    public static String getMessage(String msgName, String param1,
                                 String param2, String param3)
    {
        return s_bundle.getFormattedString(msgName, new Object[]{param1, param2,
                                                                param3});
    }
	
	public static boolean checkString(String toCheck) {
		// A whitespace-only string counts as empty.
		if (toCheck != null && toCheck.trim().length() != 0)
		{
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean checkPort(Integer port) {
        // Auto-unboxing means a null port throws NullPointerException. Zero and negative values
        // give false.
        if (port > 0)
        {
           return true;
        } else {
        	return false;
        }
	}
	
	public static String addSingleQuotes(String str)
	{		
		// A null str gives the text "'null'".
		return SINGLE_QUOTE + str + SINGLE_QUOTE;
	}
	
	public static String removeSpacesAfterComma(String userDn) {
		
		//removes the spaces after the comma in a DN
		String afterDn = "";
		// Empty tokens are dropped and every comma is trimmed around; after a comma escaped with a
		// backslash the value's own spaces stay. So "cn=a, ou=b" gives "cn=a,ou=b" and empty input
		// gives "".
		StringTokenizer strtok = new StringTokenizer(userDn,",");
		while(strtok.hasMoreElements()) {
			if(afterDn.equals("")) afterDn = strtok.nextToken().trim();
			else if(afterDn.endsWith("\\")) afterDn = afterDn+","+strtok.nextToken().stripTrailing();
			else afterDn = afterDn+","+strtok.nextToken().trim(); 
		}
		return afterDn;		
	}
	
	public static String toDmLdapExceptionMessage(Exception ex){
		return toDmLdapExceptionMessage(ex, false);
	}
	public static String toDmLdapExceptionMessage(Exception ex, boolean printStackTrace) 
	{
		StringBuffer msg = new StringBuffer(DmLdapException.DM_LDAP_SYNC_E_EXCEPTION_ERROR);
		// NamingException gets its own tag and naming details, then the general details below are
		// appended as well. A null ex gives only the tag.
		if(ex != null && ex instanceof NamingException) {
			msg = new StringBuffer(DmLdapException.DM_LDAP_SYNC_E_LDAP_NAMING_EXCEPTION);
			NamingException namingException = (NamingException)ex;
			msg.append(": Explanation:" + namingException.getExplanation());
			msg.append(": RemainingName:" + namingException.getRemainingName());			
			msg.append(": ResolvedName:" + namingException.getResolvedName());
			msg.append(": ResolvedObj:" + namingException.getResolvedObj());
		}
		if(ex != null) {
			msg.append(": Exception Class:" + ex.getClass().toString());
			msg.append(": Message:" + ex.getMessage());
			msg.append(": Cause:" + ex.getCause());
			msg.append(": Exception Detail:" + ex.toString());
			if(printStackTrace) {
    			String stackTrace=Utilities.getStackTraceAsString(ex);
    			msg.append(": Stack Trace \n" + stackTrace + "\n");
    		}
		}
		return msg.toString();
	}
	
	public static String toDmLdapExceptionWarningMessage(Exception ex) 
	{
		StringBuffer msg = new StringBuffer(DmLdapException.DM_LDAP_SYNC_W_EXCEPTION_WARNING);
		
		if(ex != null) {
			msg.append(": Exception Class:" + ex.getClass().toString());
			msg.append(": Message:" + ex.getMessage());
			msg.append(": Cause:" + ex.getCause());
			msg.append(": Exception Detail:" + ex.toString());
		}
		
		return msg.toString();
	}
	
	public static String getStackTraceAsString(Throwable th)
    {
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		PrintStream ps = new PrintStream(os);
		// printStackTrace writes through a PrintStream, and the text is decoded with the platform
		// default charset.
		th.printStackTrace(ps);
		ps.flush();
		return os.toString();
	}
	
	/**
	 * Converts (LDAP) guid to hex representation
	 * @param objectGuid: to be converted to hex
	 * @return hex string
	 */
	public static String convertObjectToHexRepresentation(Object objectGuid)
	{
		byte[] asBytes = null;
		
		if(objectGuid instanceof String){
			asBytes = objectGuid.toString().getBytes();
		} else {
			// Any non-String is cast to byte[]. Another type throws ClassCastException and null
			// fails in the loop.
			asBytes = (byte[]) objectGuid;
		}
		
        StringBuffer strBuf = new StringBuffer();
        for (byte asByte : asBytes) {
            // Masking removes sign extension and short results are zero-padded, so byte -1 gives
            // "ff" and byte 5 gives "05". A String input is first turned into bytes with the
            // platform default charset.
            String asString = Integer.toHexString(0xFF & asByte);
            if (asString.length() == 1) {
                strBuf.append("0").append(asString);
            } else {
                strBuf.append(asString);
            }
        }
        return strBuf.toString();  
	}
	
	/**
     * Reads multiple certificates from the file specified and adds them to the
     * map_of_certs and returns map_of_certs. 
     * @param fileName the certificate file to be read
     * @param map_of_certs the certificate (X509Certificate) objects are added to this
     *                     map as keys and their file as values (String)
     * @return the map containing the certificate (X509Certificate) objects as keys and
     *         their file as values (String)
     * @throws DmCertDataBaseException on any errors.
     */
    public static HashMap<X509Certificate, String> readMultipleCertsFromFile (
               String fileName, HashMap map_of_certs) throws DmCertDataBaseException
    {
        X509Certificate cert = null;
        FileInputStream is = null;
        try {
            
            File file = new File(fileName);
            // A path that is not a regular file is skipped without error, and the map is returned
            // unchanged.
            if(file.isFile()) {
                is = new FileInputStream (file);
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Collection c = cf.generateCertificates(is);
                Iterator i = c.iterator();
                while (i.hasNext()) {
                   cert = (X509Certificate)i.next();
                   map_of_certs.put(cert, fileName);
                }
                is.close();
            }
        } catch(FileNotFoundException fnfEx){
            throw new DmCertDataBaseException("Failed to load certificate file "+fileName+": "+fnfEx.getMessage());
        } catch(IOException ioEx){
            throw new DmCertDataBaseException("Failed to load certificate file "+fileName+": "+ioEx.getMessage());
        } catch(java.security.cert.CertificateException cEx){
            throw new DmCertDataBaseException("Failed to load certificate file "+fileName+": "+cEx.getMessage());
        } finally {
            if(is != null){
                try{
                    is.close();
                }catch(java.io.IOException e){
                    // do nothing
                }
            }
        }
       
        // Returns the same map that was passed in, with this file's certificates added.
        return map_of_certs;
    }
    
    /**
     * Reads the single certificate from the file specified. 
     * @param fileName the certificate file to be read
     * @return the X509Certificate object read from the file
     * @throws DmCertDataBaseException on any errors.
     */
    public static X509Certificate readCertFromFile (String fileName)
    throws DmCertDataBaseException
    {
        X509Certificate cert = null;
        FileInputStream is = null;
        
        try {
            File file = new File(fileName);
            // A path that is not a regular file gives null, not an exception.
            if(file.isFile()) {
                DfLogger.debug(Utilities.class, "Attempting to load certificate file " + fileName, null, null);
                is = new FileInputStream (file);
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                
                // Reads only the first certificate in the file.
                cert = (X509Certificate)cf.generateCertificate(is);
                DfLogger.debug(Utilities.class, "Successfully loaded certificate file " + fileName + ": "+
                               "certificate serial number=" + cert.getSerialNumber(), null, null);
                is.close();
            }
        } catch(FileNotFoundException fnfEx){
            DfLogger.error(Utilities.class, "Failed to load certificate file "+fileName+": "+fnfEx.getMessage(), null, null);
            throw new DmCertDataBaseException("Failed to load certificate file "+fileName+": "+fnfEx.getMessage());
        } catch(IOException ioEx){
            DfLogger.error(Utilities.class, "Failed to load certificate file "+fileName+": "+ioEx.getMessage(), null, null);
            throw new DmCertDataBaseException("Failed to load certificate file "+fileName+": "+ioEx.getMessage());
        } catch(java.security.cert.CertificateException cEx){
        	DfLogger.error(Utilities.class, "Failed to load certificate file "+fileName+": "+cEx.getMessage(), null, null);
            throw new DmCertDataBaseException("Failed to load certificate file "+fileName+": "+cEx.getMessage());
        } finally {
            if(is != null){
                try{
                    is.close();
                }catch(java.io.IOException ioEx){
                	DfLogger.error(Utilities.class, ioEx.getMessage(), null, null);
                }
            }
        }
       
        return cert;
    }
    
    /**
     * Write certificate data to file
     * @param certificateData the data to be written
     * @param outfile the absolute name of the file
     * @returns true if the certificate was successfully written to the file
     * @throws DmCertDataBaseException when certificate cannot be written to.
     */
    public static boolean writeCertToFile (byte[] certificateData, String outfile)
    throws DmCertDataBaseException
    {
        boolean status = false;
        FileOutputStream fos = null;
       
        try {
            File file = new File(outfile);
            // An existing target is renamed aside before writing, so a failed rename aborts with
            // nothing written and the old file untouched.
            if (file.exists()) {
                if (!file.canWrite()) {
                    throw new DmCertDataBaseException("No write permission to back up " +
                                                  "certificate file " + outfile);
                }

                // Back up the file first
                String time_stamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").
                                    format(new Date()); 
                // The backup name is the full path plus "." plus a timestamp in
                // yyyy_MM_dd_HH_mm_ss form plus ".bk".
                String backup_file_name = file + "." + time_stamp + ".bk";
                boolean okay = file.renameTo(new File(backup_file_name));
                if (!okay) {
                    throw new DmCertDataBaseException("Failed to back up file " +
                                        outfile + " to " + backup_file_name);
                }
            }
            fos = new FileOutputStream (outfile);
            fos.write(certificateData);
            status = true;
        } catch ( IOException ioEx){
            throw new DmCertDataBaseException("Failed to write base 64 encoded X509Certificate "+
                                                                   "to file "+outfile+": "+ioEx.getMessage());
        } finally {
            if(fos != null){
                try{fos.close();}catch(IOException ioEx){}
            }
        }
        return status;
    }
    
    /**
     * Write base 64 encoded X509Certificate to file
     * @param cert
     * @param outfile the absolute name of the file
     * @returns true if the certificate was successfully written to the file
     * @throws DmCertDataBaseException when certificate cannot be written to.
     */
    public static boolean writeCertToFile (X509Certificate cert, String outfile)
    throws DmCertDataBaseException
    {
        boolean status = false;
        FileOutputStream fos = null;
       
        try {
        	DfLogger.debug(Utilities.class, "Attempting to write certificate to file " + outfile
                                          + ": cert_subject_name="
                                          + cert.getSubjectX500Principal()
                                          + ": cert_issuer_name="
                                          + cert.getIssuerX500Principal(), null, null);
        	File file = new File(outfile);
            // Same backup-by-rename rule as the byte[] overload.
            if(file.exists()) {
                if(file.canWrite() == false) {
                    throw new DmCertDataBaseException("No write permission to back up " +
                                                  "certificate file "+outfile);
                }
                
                // Back up the file first
                String time_stamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").
                                           format(new Date()); 
                String backup_file_name = file + "." + time_stamp + ".bk";
                boolean okay = file.renameTo(new File(backup_file_name));
                if (!okay) {
                    throw new DmCertDataBaseException("Failed to back up file " +
                                                    outfile + " to " + backup_file_name);
                }
            }
            
            byte[] bytes = cert.getEncoded();
            fos = new FileOutputStream (outfile);
            fos.write("-----BEGIN CERTIFICATE-----\n".getBytes("US-ASCII"));
            // Chunked Base64 from commons-codec breaks the body into 76-character lines, which
            // gives the PEM layout between the armor lines.
            fos.write(Base64.encodeBase64(bytes, true));
            fos.write("\n-----END CERTIFICATE-----\n".getBytes("US-ASCII"));
            fos.flush();
            fos.close();
            DfLogger.debug(Utilities.class, "Successfully saved certificate to file "+outfile, null, null);
            status = true;
        } catch(CertificateEncodingException ceEx) {
        	DfLogger.error(Utilities.class,"Failed to write base 64 encoded X509Certificate "+"to file "+outfile+ceEx.getMessage(), null, null);
            throw new DmCertDataBaseException("Failed to write base 64 encoded X509Certificate "+
                                                                  "to file "+outfile+": "+ceEx.getMessage());
        } catch(FileNotFoundException fnfEx){
        	DfLogger.error(Utilities.class, "Failed to write base 64 encoded X509Certificate "+
                    "to file "+outfile+fnfEx.getMessage(), null, null);
            throw new DmCertDataBaseException("Failed to write base 64 encoded X509Certificate "+
                                                                  "to file "+outfile+": "+fnfEx.getMessage());
        } catch(UnsupportedEncodingException ueEx){
        	DfLogger.error(Utilities.class, "Failed to write base 64 encoded X509Certificate "+
                    "to file "+outfile+ueEx.getMessage(), null, null);
            throw new DmCertDataBaseException("Failed to write base 64 encoded X509Certificate "+
                                                                  "to file "+outfile+": "+ueEx.getMessage());
        } catch ( IOException ioEx){
        	DfLogger.error(Utilities.class,"Failed to write base 64 encoded X509Certificate "+"to file "+outfile+ioEx.getMessage(), null, null);
            throw new DmCertDataBaseException("Failed to write base 64 encoded X509Certificate "+
                                                                  "to file "+outfile+": "+ioEx.getMessage());
        } finally {
            if(fos != null){
                try{
                    fos.close();
                }catch(IOException ioEx){
                	DfLogger.error(Utilities.class,"Failed to write base 64 encoded X509Certificate "+"to file "+outfile+ioEx.getMessage(), null, null);
                }
            }
        }
        return status;
    }
    
    /**
     * Loads all the certificates from the cert file specified and returns a
     * map_of_certs of these certificates and their files as values.
     * @param file_name of the ldap certification database specified by the user
     * @return a map of certificates and their files
     * @throws DmCertDataBaseException on any errors.
     */
    public static HashMap<X509Certificate, String> loadCertificatesFromCert (String file_name) throws DmCertDataBaseException
    {
        HashMap<X509Certificate, String> map_of_certs = new HashMap<X509Certificate, String>();
        return readMultipleCertsFromFile(file_name, map_of_certs);
    }
    
    /**
     * Loads all the certificates from the cert db location specified and returns a
     * map_of_certs of these certificates and their files as values.
     * @param path_to_ldapdb of the ldap certification database specified by the user
     * @return a map of certificates and their files
     * @throws DmCertDataBaseException on any errors.
     */
    public static HashMap<X509Certificate, String> loadCertificatesFromCertDBLocation (String path_to_ldapdb) 
    throws DmCertDataBaseException
    {
        File dir = new File(path_to_ldapdb);
        if((!dir.exists()) || (!dir.isDirectory()) || (!dir.canRead())) {
            throw new DmCertDataBaseException("Failed to load certificate files from directory "+
            		                          path_to_ldapdb +":  " +
            		                            "Either directory does not exist, is not a directory or not readable.");
        }
        
        class CertFileFilter implements FilenameFilter 
        {
            public boolean accept(File dir, String name) {
                // matches() needs the whole name to fit, e.g. "0493f9a8.0" is accepted and
                // "0493f9a8.0.bak" is not.
                Pattern pattern = Pattern.compile(OPENLDAP_CERT_FILE_NAME_PATTERN);
                Matcher matcher = pattern.matcher(name);
                if(matcher.matches()) {
                    return true;
                } else if(name.toLowerCase().endsWith(PemCertFileFrmt)) {
                    return true;
                }
                return false;                
            }
        }
        CertFileFilter certFileFilter = new CertFileFilter();
        File[] files = dir.listFiles(certFileFilter);
        
        HashMap<X509Certificate, String> map_of_certs = new HashMap<X509Certificate, String>();
        boolean error_exists = false; 
        String error_msg = "";
        for(int i=0; i<files.length; i++) {
            String file_name = files[i].getAbsolutePath();
            X509Certificate cert = null;
            try {
                cert = readCertFromFile(file_name);
            } catch(DmCertDataBaseException ex) {
                error_msg += (ex.getMessage()+": ");
                error_exists = true;
            }
            // .pem files are recorded even when no certificate could be read from them
            if (file_name.toLowerCase().endsWith(PemCertFileFrmt)) {
               // The map is keyed by certificate. A .pem file that failed to load is stored under
               // a null key, so each later failing .pem file replaces the previous one. A
               // certificate found in two files keeps only the later file name.
               map_of_certs.put(cert, file_name);
            } else if (cert != null){
                map_of_certs.put(cert, file_name);
            }
        }
        DfLogger.info(Utilities.class, "Total " + map_of_certs.size() + " certificates were loaded " +
                		      "successfully from \"" + path_to_ldapdb + "\"", null, null);
        // Values are logged, so a null-keyed .pem entry is listed even though it holds no
        // certificate.
        DfLogger.info(Utilities.class,"The " + map_of_certs.size() + " cert files are: ", null, null);

        Iterator<String> iter = map_of_certs.values().iterator();
        int i=1;
        while (iter!=null && iter.hasNext()) {
            DfLogger.info(Utilities.class,"File"+i+"="+iter.next(), null, null);
            i++;
        }
        // Errors from all files are gathered first, so one bad file does not stop the others from
        // loading. The loaded map is logged but not returned when any error occurred.
        if (error_exists && error_msg.trim().length() > 0)
            throw new DmCertDataBaseException(error_msg);
        return map_of_certs;
    }

    public static String getX509NameHash (X509Certificate cert, String fileName) 
    
    {
    	String hash_value = null;
    	
    	try {
    		// Check if windows or Linux then use OpenSSL otherwise use java method
    		// to generate hash value
    		if (System.getProperty("os.name").startsWith("Windows") || 
					System.getProperty("os.name").equalsIgnoreCase("linux")) {
				String[] command = 
				{"openssl", "x509", "-hash", "-noout", "-in", fileName};
				Process process = Runtime.getRuntime().exec(command);
				InputStream is = process.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line;
				// Only the last line printed by openssl is kept. If openssl prints nothing,
				// hash_value stays null.
				while ((line = br.readLine()) != null) {
					hash_value = line + ".0";
				}
			} else {
				MessageDigest sha1 = MessageDigest.getInstance("SHA1");
				byte[] sha1_digest = sha1.digest(canonicalName(cert.getSubjectX500Principal()
						.getEncoded()));
				long sha1_hash_val = 0;
				// Packs the first four SHA-1 digest bytes of the canonical name little-endian into
				// one value, so digest bytes 12 34 56 78 give 0x78563412 and the text "78563412.0",
				// as the openssl branch gives.
				sha1_hash_val |= (sha1_digest[0] & 0xFF);
				sha1_hash_val |= (((long) sha1_digest[1] & 0xFF) << 8);
				sha1_hash_val |= (((long) sha1_digest[2] & 0xFF) << 16);
				sha1_hash_val |= (((long) sha1_digest[3] & 0xFF) << 24);
				
				hash_value = String.format("%08x", sha1_hash_val).toLowerCase() + ".0";
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}

		return hash_value;
	}

	/**
	 * The form of a DER encoded name that openssl hashes: its RDN sets one after another, without
	 * the outer SEQUENCE, each string value re-encoded as a UTF8String in lower case (ASCII only),
	 * trimmed and with inner runs of white space folded to one space.
	 */
	private static byte[] canonicalName(byte[] name) throws IOException
	{
		ByteArrayOutputStream canon = new ByteArrayOutputStream();
		int[] sequence = derItem(name, 0);
		for (int set = sequence[1]; set < sequence[2]; set = derItem(name, set)[2])
		{
			int[] rdn = derItem(name, set);
			List<byte[]> avas = new ArrayList<byte[]>();
			for (int ava = rdn[1]; ava < rdn[2]; ava = derItem(name, ava)[2])
			{
				int[] attribute = derItem(name, ava);
				int[] type = derItem(name, attribute[1]);
				int[] value = derItem(name, type[2]);
				ByteArrayOutputStream pair = new ByteArrayOutputStream();
				pair.write(name, attribute[1], type[2] - attribute[1]);
				String charset = value[0] == 0x0C ? "UTF-8" : value[0] == 0x1E ? "UTF-16BE" : value[0] == 0x1C ? "UTF-32BE"
						: (value[0] == 0x13 || value[0] == 0x14 || value[0] == 0x16 || value[0] == 0x1A) ? "ISO-8859-1" : null;
				if (charset == null)
					pair.write(name, type[2], value[2] - type[2]);
				else
				{
					StringBuilder text = new StringBuilder();
					for (String word : new String(name, value[1], value[2] - value[1], charset).split("[ \t\n\u000B\f\r]+"))
						if (word.length() > 0)
							text.append(text.length() == 0 ? "" : " ").append(word);
					for (int i = 0; i < text.length(); i++)
						if (text.charAt(i) >= 'A' && text.charAt(i) <= 'Z')
							text.setCharAt(i, (char) (text.charAt(i) + 32));
					derWrite(pair, 0x0C, text.toString().getBytes("UTF-8"));
				}
				ByteArrayOutputStream encoded = new ByteArrayOutputStream();
				derWrite(encoded, 0x30, pair.toByteArray());
				avas.add(encoded.toByteArray());
			}
			// DER orders the members of a SET OF by their encodings.
			avas.sort(Arrays::compareUnsigned);
			ByteArrayOutputStream members = new ByteArrayOutputStream();
			for (byte[] ava : avas)
				members.write(ava);
			derWrite(canon, 0x31, members.toByteArray());
		}
		return canon.toByteArray();
	}

	/** The DER item at offset: its tag, where its content starts and where the item ends. */
	private static int[] derItem(byte[] der, int offset)
	{
		int length = der[offset + 1] & 0xFF, start = offset + 2;
		if (length > 0x7F)
		{
			int count = length & 0x7F;
			length = 0;
			for (int i = 0; i < count; i++)
				length = (length << 8) | (der[start++] & 0xFF);
		}
		return new int[] {der[offset] & 0xFF, start, start + length};
	}

	private static void derWrite(ByteArrayOutputStream out, int tag, byte[] content) throws IOException
	{
		out.write(tag);
		if (content.length > 0xFF)
			out.write(new byte[] {(byte) 0x82, (byte) (content.length >> 8), (byte) content.length});
		else if (content.length > 0x7F)
			out.write(new byte[] {(byte) 0x81, (byte) content.length});
		else
			out.write(content.length);
		out.write(content);
	}
    public static String getPemCertFile(String ldapdbPath,String absoluteFilePathAndName,String name)
	{
		// E.g. ldapdbPath "/db" and name "ca" give "/db/ca.pem" here and "/db/ca.der" below.
		String pemFile = ldapdbPath+System.getProperty("file.separator")+
						name+".pem";
		String derFile = ldapdbPath+System.getProperty("file.separator")+
						name+".der";
		
		try 
		{
			File file = new File(absoluteFilePathAndName);
			if(file.exists())
			{
				String[] derCommand = 
				{"openssl", "x509" , "-outform", "der", "-in", absoluteFilePathAndName, "-out", 
				derFile};
				Process derProcess = Runtime.getRuntime().exec(derCommand);
				// Waits for openssl to finish so the existence check below sees the finished
				// output. The exit code is not read; only whether the .der file exists decides
				// what happens next.
				derProcess.waitFor();
				File derOutput = new File(derFile);
	            if(!derOutput.exists())
	            {
	            	// If no DER file was produced, the input is fed to the second step as if it
	            	// were already DER.
	            	derFile = absoluteFilePathAndName;
	            }
				String[] pemCommand = 
				{"openssl", "x509" , "-inform", "der", "-in", derFile, "-out", 
				pemFile};
				Process pemProcess = Runtime.getRuntime().exec(pemCommand);
				pemProcess.waitFor();
				// Removes the DER file only when its name ends in ".cer.der". When derFile fell
				// back to the input path, that means the input file itself.
				if(derFile.endsWith(".cer.der"))
				{
					File derFileToDelete = new File(derFile);
					if(derFileToDelete.exists())
						derFileToDelete.delete();
				}
			}
			else
			{
				throw new FileNotFoundException(absoluteFilePathAndName);
			}
		}
		catch (Exception e) 
		{		
			e.printStackTrace();
		}
		// The .pem path is returned even when the file was not created or an exception was
		// printed.
		return pemFile;
	}
    /**
     * The directory filter and the loading loop read this public mutable field. Changing it
     * changes which files are loaded.
     */
    public static String PemCertFileFrmt = ".pem";
}
