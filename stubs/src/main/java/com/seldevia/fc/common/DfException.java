// Stand-in for the repository client API's checked exception (not shipped with the library).
package com.seldevia.fc.common;

public class DfException extends Exception
{
    public DfException()
    {
    }

    public DfException(String message)
    {
        super(message);
    }

    public DfException(Throwable cause)
    {
        super(cause);
    }

    public DfException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
