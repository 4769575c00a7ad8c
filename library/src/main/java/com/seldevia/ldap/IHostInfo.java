package com.seldevia.ldap;

import com.seldevia.fc.client.IDfLocation;

public abstract interface IHostInfo {
    public abstract String getBindDN();

    public abstract void setBindDN(String paramString);

    public abstract String getPassword();

    public abstract void setPassword(String paramString);

    public abstract String getHost();

    public abstract void setHost(String paramString);

    public abstract int getPort();

    public abstract void setPort(int paramInt);

    public abstract boolean isSslMode();

    public abstract void setSSLMode(boolean paramBoolean);

    public abstract int getSslPort();

    public abstract void setSSLPort(int paramInt);

    public abstract IDfLocation getCertDBLocation();

    public abstract void setCertDBLocation(IDfLocation paramIDfLocation);
}
