/*
 * Mutable holder for one parsed piece of a mapping expression: literal text or an attribute name,
 * its kind, and a truncation length. ExpressionProcessor reads a length of 0 as "use the whole
 * value".
 */
package com.seldevia.ldap.mapparser;

public class SubExpression
{
    private String m_subExprValue;
    private SubExpressionType m_subExprType;
    private int m_subExprLength;

    public void setSubExprValue(String value)
    {
        this.m_subExprValue = value;
    }

    public void setSubExprType(SubExpressionType type)
    {
        this.m_subExprType = type;
    }

    public void setSubExprLength(int length)
    {
        this.m_subExprLength = length;
    }

    public String getSubExprValue()
    {
        return this.m_subExprValue;
    }

    public SubExpressionType getSubExprType()
    {
        return this.m_subExprType;
    }

    public int getSubExprLength()
    {
        return this.m_subExprLength;
    }


}
