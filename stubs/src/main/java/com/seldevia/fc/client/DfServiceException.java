// Stand-in for the repository client API (service failure); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfServiceException extends DfException
{
    public DfServiceException(String message)
    {
        super(message);
    }
}
