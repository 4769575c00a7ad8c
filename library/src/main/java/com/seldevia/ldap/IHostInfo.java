/*
 * Contract for LDAP connection settings: bind credentials, host, plain and SSL ports, SSL mode and
 * certificate database location.
 */
package com.seldevia.ldap;

import com.seldevia.fc.client.IDfLocation;

public interface IHostInfo {
    public String getBindDN();

    public void setBindDN(String bindDN);

    public String getPassword();

    public void setPassword(String password);

    public String getHost();

    public void setHost(String host);

    public int getPort();

    public void setPort(int port);

    public boolean isSslMode();

    /**
     * Setters spell SSL in capitals, unlike the Ssl getters; implementations must match both
     * spellings.
     */
    public void setSSLMode(boolean sslMode);

    public int getSslPort();

    public void setSSLPort(int sslPort);

    public IDfLocation getCertDBLocation();

    public void setCertDBLocation(IDfLocation certDBLocation);
}
