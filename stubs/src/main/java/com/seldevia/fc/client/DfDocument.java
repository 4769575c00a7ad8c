// Stand-in for the repository client API's dm_document object.
package com.seldevia.fc.client;

public class DfDocument extends DfSysObject implements IDfDocument
{
}
