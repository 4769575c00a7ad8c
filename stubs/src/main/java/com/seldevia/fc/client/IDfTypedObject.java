// Stand-in for the repository client API (object with attribute values by name); not shipped with the library.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

/**
 * Attribute access by name: single getters and setters, indexed repeating access, append and
 * remove, implemented here by DfTypedObject.
 */
public interface IDfTypedObject
{
    String getString(String attr) throws DfException;

    int getInt(String attr) throws DfException;

    boolean getBoolean(String attr) throws DfException;

    IDfId getId(String attr) throws DfException;

    IDfTime getTime(String attr) throws DfException;

    IDfValue getValue(String attr) throws DfException;

    int getValueCount(String attr) throws DfException;

    String getRepeatingString(String attr, int index) throws DfException;

    int getRepeatingInt(String attr, int index) throws DfException;

    IDfId getRepeatingId(String attr, int index) throws DfException;

    void setString(String attr, String value) throws DfException;

    void setInt(String attr, int value) throws DfException;

    void setBoolean(String attr, boolean value) throws DfException;

    void setId(String attr, IDfId value) throws DfException;

    void setTime(String attr, IDfTime value) throws DfException;

    void setRepeatingString(String attr, int index, String value) throws DfException;

    void setRepeatingInt(String attr, int index, int value) throws DfException;

    void setRepeatingId(String attr, int index, IDfId value) throws DfException;

    void appendString(String attr, String value) throws DfException;

    void appendInt(String attr, int value) throws DfException;

    void appendId(String attr, IDfId value) throws DfException;

    void remove(String attr, int index) throws DfException;

    void removeAll(String attr) throws DfException;

    IDfSession getObjectSession();
}
