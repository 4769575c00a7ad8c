/*
 * SSLSocket whose constructors all take their SSL parameters from ParamsAccess, so every socket
 * shares one cached configuration and the first one built triggers loading the certificates.
 */
package com.seldevia.ldap;

import com.rsa.ssl.SSLException;
import com.rsa.ssl.SSLSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class dctmSSLSocket extends SSLSocket {
	public dctmSSLSocket(String host, int port) throws IOException,UnknownHostException {
		// A parameter build failure surfaces here as an IOException before any connection is
		// opened.
		super(host,port,ParamsAccess.getParams());
	}
	
	public dctmSSLSocket(Socket sock, boolean mode) throws IOException,SSLException {
		super(sock, ParamsAccess.getParams(), mode);
	}

	public dctmSSLSocket(InetAddress address, int port) throws IOException,SSLException {
		super(address, port, ParamsAccess.getParams());
	}
	
	public dctmSSLSocket(Socket sock) throws IOException,SSLException {
		super(sock, ParamsAccess.getParams());
	}

	protected dctmSSLSocket() throws java.io.IOException {
		super(ParamsAccess.getParams());
	}
}
