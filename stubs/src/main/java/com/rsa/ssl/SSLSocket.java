// Stand-in for the SSL library's client socket (not shipped with the library): TLS through the
// JDK, trusting only the CA certificates of its SSLParams and speaking only the protocol versions
// they name.
package com.rsa.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLSocket extends Socket
{
    private final SSLParams m_params;
    private javax.net.ssl.SSLSocket m_tls;

    protected SSLSocket(SSLParams params) throws IOException
    {
        m_params = checked(params);
    }

    public SSLSocket(String host, int port, SSLParams params) throws IOException
    {
        this(params);
        layer(new Socket(host, port), host, true);
    }

    public SSLSocket(InetAddress address, int port, SSLParams params) throws IOException
    {
        this(params);
        layer(new Socket(address, port), address.getHostName(), true);
    }

    public SSLSocket(Socket socket, SSLParams params) throws IOException
    {
        this(socket, params, true);
    }

    public SSLSocket(Socket socket, SSLParams params, boolean clientMode) throws IOException
    {
        this(params);
        layer(socket, socket.getInetAddress().getHostName(), clientMode);
    }

    private static SSLParams checked(SSLParams params) throws SSLException
    {
        if (params == null)
            throw new SSLException("No SSL parameters");
        return params;
    }

    private static String protocol(int version) throws SSLException
    {
        switch (version)
        {
            case 768: return "SSLv3";
            case 769: return "TLSv1";
            case 770: return "TLSv1.1";
            case 771: return "TLSv1.2";
            case 772: return "TLSv1.3";
            default: throw new SSLException("Unknown protocol version " + version);
        }
    }

    private void layer(Socket plain, String host, boolean clientMode) throws IOException
    {
        try
        {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            int i = 0;
            for (X509Certificate ca : m_params.getCACertificates())
                trusted.setCertificateEntry("ca" + i++, ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            m_tls = (javax.net.ssl.SSLSocket) context.getSocketFactory().createSocket(plain, host, plain.getPort(), true);
        }
        catch (GeneralSecurityException e)
        {
            plain.close();
            throw new SSLException("Cannot set up SSL: " + e.getMessage(), e);
        }
        List<String> protocols = new ArrayList<String>();
        for (int version : m_params.getVersions())
            protocols.add(protocol(version));
        try
        {
            m_tls.setEnabledProtocols(protocols.toArray(new String[0]));
            if (m_params.getCipherSuites() != null)
                m_tls.setEnabledCipherSuites(m_params.getCipherSuites());
            m_tls.setUseClientMode(clientMode);
            m_tls.startHandshake();
        }
        catch (IOException | IllegalArgumentException e)
        {
            m_tls.close();
            throw new SSLException("SSL handshake failed: " + e.getMessage(), e);
        }
    }

    /**
     * In this stub, only these three overrides reach the JDK socket. Other Socket methods, such as
     * getInetAddress or isConnected, act on the unconnected base Socket made by this(params), so
     * they report no connection, unlike a library socket that is itself connected.
     */
    @Override
    public InputStream getInputStream() throws IOException
    {
        return m_tls.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException
    {
        return m_tls.getOutputStream();
    }

    @Override
    public synchronized void close() throws IOException
    {
        if (m_tls != null)
            m_tls.close();
        super.close();
    }
}
