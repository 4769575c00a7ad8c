package com.seldevia.ldap.directory;

import com.seldevia.ldap.DirectoryType;
import com.seldevia.ldap.directory.impl.ActiveDirectoryProcessor;
import com.seldevia.ldap.directory.impl.AdamDirectoryProcessor;
import com.seldevia.ldap.directory.impl.NovellDirectoryProcessor;
import com.seldevia.ldap.directory.impl.OracleDirectoryProcessor;
import com.seldevia.ldap.directory.impl.SunOneDirectoryProcessor;
import com.seldevia.ldap.directory.impl.TivoliDirectoryProcessor;

/**
 * This factory case should be used to return the corresponding Directory Processors
 * base on the LDAP server types
 */
public class DirectoryFactory
{

	/**
	 * A factory method to return the Directory Processor type based on the input
	 * @param dirType - The directory type based on which the Directory processors will
	 * return
	 * @return IDirectoryProcessor - An interface to the required type of directory processors
	 */
	public static IDirectoryProcessor createDirectoryFactory(DirectoryType dirType)
	{
		// A null dirType makes this switch throw NullPointerException rather than return null.
		switch (dirType)
		{
			// Each case calls that processor's own static creator, so a new directory type needs
			// both a processor class and a case here.
			case ACTIVE_DIRECTORY:
				return ActiveDirectoryProcessor.createActiveDirectoryProcessor();
			case SUN_ONE:
				return SunOneDirectoryProcessor.createSunOneDirectoryProcessor();
			case ORACLE_INTERNET_DIRECTORY:
				return OracleDirectoryProcessor.createOracleDirectoryProcessor();
			case IBM_TIVOLI:
				return TivoliDirectoryProcessor.createTivoliDirectoryProcessor();
			case MICROSOFT_ADAM:
				return AdamDirectoryProcessor.createAdamDirectoryProcessor();
			case NOVELL:
				return NovellDirectoryProcessor.createNovellDirectoryProcessor();
			// Any other DirectoryType yields null, so callers must check the result before using
			// it.
			default :
				return null;
		}
	}

}
