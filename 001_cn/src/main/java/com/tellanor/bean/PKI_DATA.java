/*
 * Pairs an int size with a byte array value. The empty constructor leaves size 0 and value null.
 * The setters change either field without checking it against the other.
 */
package com.tellanor.bean;

public class PKI_DATA
{
    private int i_size;
    private byte[] i_value;

    public PKI_DATA()
    {
    }

    public PKI_DATA(int size, byte[] value)
    {
        i_size = size;
        i_value = value;
    }

    public int getSize()
    {
        return i_size;
    }

    public void setSize(int size)
    {
        i_size = size;
    }

    public byte[] getValue()
    {
        return i_value;
    }

    public void setValue(byte[] value)
    {
        i_value = value;
    }
}
