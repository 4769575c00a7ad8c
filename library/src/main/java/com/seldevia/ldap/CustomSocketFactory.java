/*
 * Routes every socket that JNDI requests through one SSLSocketFactory, built by initialize from a
 * TLS context whose only trust manager is a DctmTrustManager. The factory lives in a static field,
 * so every instance that getDefault returns shares it, and a later initialize replaces it for all
 * of them. initialize must run before the first connection: each createSocket delegates to the
 * static factory and would throw NullPointerException while that field is unset.
 */
package com.seldevia.ldap;

import com.seldevia.fc.client.IDfLocation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The socket factory that JNDI uses for LDAP over SSL (java.naming.ldap.factory.socket): its
 * sockets are SSL sockets whose server certificate is checked by a DctmTrustManager for the host
 * and certificate location given to initialize.
 */
public class CustomSocketFactory extends SocketFactory
{
    private static SSLSocketFactory s_sslFactory;

    public static void initialize(String host, IDfLocation location) throws DfLdapException
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers and the default random source are passed, so only the checking of
            // the server's certificate is customized.
            context.init(null, new TrustManager[]{new DctmTrustManager(host, location)}, null);
            s_sslFactory = context.getSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            // The field is assigned only after the context is built, so on this failure any
            // earlier factory stays in place.
            throw new DfLdapException("Failed to initialize the SSL socket factory", e);
        }
    }

    public static SocketFactory getDefault()
    {
        // JNDI calls this static method by name to get a factory; a new wrapper on each call does
        // no harm because the state is static.
        return new CustomSocketFactory();
    }

    public Socket createSocket() throws IOException
    {
        return s_sslFactory.createSocket();
    }

    public Socket createSocket(String host, int port) throws IOException
    {
        return s_sslFactory.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return s_sslFactory.createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(InetAddress address, int port) throws IOException
    {
        return s_sslFactory.createSocket(address, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return s_sslFactory.createSocket(address, port, localAddress, localPort);
    }
}
