// Stand-in for the SSL library's exception (not shipped with the library).
package com.rsa.ssl;

import java.io.IOException;

public class SSLException extends IOException
{
    public SSLException(String message)
    {
        super(message);
    }

    public SSLException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
