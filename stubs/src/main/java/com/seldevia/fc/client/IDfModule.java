// Stand-in for the repository client API (service module marker); not shipped with the library.
package com.seldevia.fc.client;

public interface IDfModule
{
}
