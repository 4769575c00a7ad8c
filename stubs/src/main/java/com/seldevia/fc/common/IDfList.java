// Stand-in for the repository client API's list type (not shipped with the library).
package com.seldevia.fc.common;

public interface IDfList
{
    int getCount();

    Object get(int index) throws DfException;

    String getString(int index) throws DfException;

    void append(Object value) throws DfException;

    void appendString(String value) throws DfException;

    void removeAll() throws DfException;

    int findIndex(Object value) throws DfException;

    int findIdIndex(IDfId id) throws DfException;

    int findStringIndex(String value) throws DfException;
}
