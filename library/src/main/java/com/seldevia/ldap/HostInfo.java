/*
 * Carries the connection settings of one LDAP host as plain fields with no checks. Unset fields
 * stay null, 0 or false, and the tests fill only host, port, bind DN and password before
 * connecting.
 */
package com.seldevia.ldap;

import com.seldevia.fc.client.IDfLocation;

public class HostInfo implements IHostInfo {
    private String m_bindDN;
    private String m_password;
    private String m_host;
    private int m_port;
    /**
     * The SSL flag and SSL port are separate from the plain port, so turning SSL on leaves port
     * unchanged.
     */
    private boolean m_sslMode;
    private int m_sslPort;
    private IDfLocation m_certDBLocation;

    public String getBindDN() {
        return m_bindDN;
    }

    public void setBindDN(String bindDN) {
        m_bindDN = bindDN;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public String getHost() {
        return m_host;
    }

    public void setHost(String host) {
        m_host = host;
    }

    public int getPort() {
        return m_port;
    }

    public void setPort(int port) {
        m_port = port;
    }

    public boolean isSslMode() {
        return m_sslMode;
    }

    public void setSSLMode(boolean sslMode) {
        m_sslMode = sslMode;
    }

    public int getSslPort() {
        return m_sslPort;
    }

    public void setSSLPort(int sslPort) {
        m_sslPort = sslPort;
    }

    public IDfLocation getCertDBLocation() {
        return m_certDBLocation;
    }

    public void setCertDBLocation(IDfLocation certDBLocation) {
        m_certDBLocation = certDBLocation;
    }
}
