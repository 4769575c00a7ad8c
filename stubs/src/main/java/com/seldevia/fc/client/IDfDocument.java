// Stand-in for the repository client API (dm_document); not shipped with the library.
package com.seldevia.fc.client;

public interface IDfDocument extends IDfSysObject
{
}
