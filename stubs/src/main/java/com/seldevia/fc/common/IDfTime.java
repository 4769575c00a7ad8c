// Stand-in for the repository client API's time type (not shipped with the library).
package com.seldevia.fc.common;

import java.util.Date;

public interface IDfTime
{
    Date getDate();
}
