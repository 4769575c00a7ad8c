// Stand-in for the repository client API (type-based business object); not shipped with the library.
package com.seldevia.fc.client;

public interface IDfBusinessObject
{
    String getVersion();

    String getVendorString();

    boolean isCompatible(String version);

    boolean supportsFeature(String feature);
}
