// Stand-in for the repository client API's attribute value (not shipped with the library).
package com.seldevia.fc.common;

public interface IDfValue
{
    String asString();
}
