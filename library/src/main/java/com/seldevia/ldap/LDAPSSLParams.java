/*
 * Runs a repository server method that copies LDAP SSL certificates, then fetches the document
 * named cert_file and writes its content into a cert_dir folder under the local user directory.
 * initialize is the only entry point; it calls exportCertificates and turns any DfException into a
 * DfLdapException. exportCertificates builds the arguments for a DO_METHOD apply call, reads its
 * result, queries for the certificate document and saves its files. In a finally block it then
 * destroys the fetched document.
 */
package com.seldevia.ldap;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfLocation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfList;

import java.io.File;

public class LDAPSSLParams{
    private LDAPSSLParams(){}

	/**
	 * Any DfException from the export is logged and rethrown as a DfLdapException that keeps the
	 * original message and cause.
	 */
	public static void initialize(final IDfSession session, String host, final IDfLocation locationObject) throws DfLdapException{
    	try
    	{
    		exportCertificates(session, locationObject);
    		return;
    	}
    	catch(DfException e)
    	{
    		if (DfLogger.isErrorEnabled(LDAPSSLParams.class)) {
    			DfLogger.error(LDAPSSLParams.class, "Error thrown while processing certificates ", null, null);
    		}
    		throw new DfLdapException(e.getMessage(),e);
    	}
	}

	private static void exportCertificates(
			final IDfSession session,
			final IDfLocation locationObject)
	throws DfException
	{
		// The three lists are parallel: entry i of names, types and values together form one
		// DO_METHOD argument, so every append must go to all three in the same order; "S" marks a
		// string value and "B" a boolean.
		IDfList argumentNames = new DfList(2);
		IDfList argumentTypes = new DfList(2);
		IDfList argumentValues = new DfList(2);

		argumentNames.appendString(s_methodParam);
		argumentTypes.appendString("S");
		argumentValues.appendString(LDAPSSLParams.METHOD_NAME);

		argumentNames.appendString(s_argumentsParam);
		argumentTypes.appendString("S");

		// ARGUMENTS is one command-line string; when the location's path type is 0 its path goes
		// after -database_path, otherwise after -cert_file.
		StringBuffer arguments = new StringBuffer();
		arguments.append("-operation_id ");
		arguments.append("copycertificates");
		arguments.append(" -launch_type ");
		arguments.append("auto");
		arguments.append(" -user_name ");
		arguments.append(session.getServerConfig().getString("r_install_owner"));
		arguments.append(" -repository_name ");
		arguments.append(session.getDocbaseName());
		if(locationObject.getPathType()==0)
		{
			arguments.append(" -database_path ");
			arguments.append(locationObject.getFileSystemPath());
		}
		else
		{
			arguments.append(" -cert_file ");
			arguments.append(locationObject.getFileSystemPath());
		}
		argumentValues.append(arguments.toString());

		argumentNames.appendString(s_launchDirectParam);
		argumentTypes.appendString("B");
		argumentValues.appendString(TRUE);

		argumentNames.appendString(s_saveResultsParam);
		argumentTypes.appendString("B");
		argumentValues.appendString(TRUE);
		argumentNames.appendString(s_runAsServerParam);
		argumentTypes.appendString("B");
		argumentValues.appendString(TRUE);
		argumentNames.appendString(s_traceLaunchParam);
		argumentTypes.appendString("B");
		argumentValues.appendString(TRUE);


		IDfCollection resultCollection = null;

		String objId = "0000000000000000";
		try
		{
			// An invocation failure is logged and rethrown as a DfLdapException with a message key
			// and the underlying cause.
			resultCollection = session.apply(null, "DO_METHOD", argumentNames,  argumentTypes,  argumentValues);

		}
		catch(DfException e)
		{
			if (DfLogger.isErrorEnabled(LDAPSSLParams.class)) {
				DfLogger.error(LDAPSSLParams.class, "Unable to invoke java method running on method server ", null, null);
			}
			throw new DfLdapException("MSG_METHOD_INVOCATION_ERROR",e.getCause());
		}

		// Only the result_doc_id of the last returned row is kept.
		while(resultCollection.next())
		{
			objId = resultCollection.getString("result_doc_id");
		}
		resultCollection.close();

		IDfDocument resultDoc = null;
		try
		{
				// If this query returns rows, the last r_object_id replaces the DO_METHOD result
				// id, so the document fetched below is the one named cert_file.
				String dql = "select r_object_id from dm_document where object_name='cert_file'";
				DfQuery query = new DfQuery();
				query.setDQL(dql);
				IDfCollection dmDocCollection = query.execute(session, 0);
				while (dmDocCollection.next()) {
					objId = dmDocCollection.getString("r_object_id");
				}

				if(dmDocCollection != null)
				{
					dmDocCollection.close();
				}

				resultDoc = (IDfDocument) session.getObject(new DfId(objId));
				// mkdir creates only the final cert_dir level, so the user directory itself must
				// already exist.
				File cert_dir = new File(DfPreferences.getInstance().getUserDirectory() + File.separator + "cert_dir");
				DfLogger.debug(LDAPSSLParams.class, "Certificate file copied to new Location - " + cert_dir.getPath(), null, null);
				if (!cert_dir.exists()) {
					cert_dir.mkdir();
				}
				// For path type 0, every a_extended_properties value names one file written into
				// cert_dir. Otherwise only the first value is used, prefixed by the repository
				// name and an underscore: repository "docs" with value "ca.pem" gives
				// cert_dir/docs_ca.pem.
				if(locationObject.getPathType()==0)
				{	
					int count = resultDoc.getValueCount("a_extended_properties");
					for (int i = 0; i < count; i++) 
					{
						String fname = resultDoc.getRepeatingString("a_extended_properties", i);
						resultDoc.getFile(cert_dir + File.separator + fname);
					}
				}
				else
				{
					resultDoc.getPageCount();
					String fname = resultDoc.getRepeatingString(
							"a_extended_properties", 0);
					String newfname = cert_dir + File.separator
							+ session.getDocbaseName() + "_" + fname;
					resultDoc.getFile(newfname);
				}
		}
		finally
		{
			// The fetched document is destroyed whether or not the export succeeded; a destroy
			// failure is only logged as a warning, so it never replaces an exception from the try
			// block.
			if(resultDoc != null)
				{
					try
					{
						resultDoc.destroy();
					}
					catch(DfException e)
					{
						if (DfLogger.isWarnEnabled(LDAPSSLParams.class)) {
							DfLogger.warn(LDAPSSLParams.class, "Error thrown while establishing destroying result object ", null, null);
						}
					}
				}
		}
	}

	/**
	 * Passed as the METHOD argument, naming the server method DO_METHOD runs.
	 */
	private static String METHOD_NAME = "dm_LDAPCertDbAutomation";
	private static final String s_saveResultsParam = "SAVE_RESULTS";
	private static final String s_argumentsParam = "ARGUMENTS";
	private static final String s_methodParam = "METHOD";
	private static final String s_launchDirectParam = "LAUNCH_DIRECT";
	private static final String s_runAsServerParam = "RUN_AS_SERVER";
	private static final String s_traceLaunchParam = "TRACE_LAUNCH";
	/**
	 * Boolean DO_METHOD arguments are sent as this string.
	 */
	private static final String TRUE = "T";
}
