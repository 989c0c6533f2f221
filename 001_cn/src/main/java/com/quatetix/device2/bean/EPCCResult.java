/*
 * Bundles the outcome of one device call: an int result code plus four byte arrays, set once in
 * the constructor and never changed. Each getter returns the stored array itself, so callers share
 * it.
 */
package com.quatetix.device2.bean;

public class EPCCResult
{
    private int resultCode;
    private byte[] data1;
    private byte[] data2;
    private byte[] data3;
    private byte[] data4;

    public EPCCResult(int resultCode, byte[] data1, byte[] data2, byte[] data3, byte[] data4)
    {
        this.resultCode = resultCode;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public byte[] getData1()
    {
        return data1;
    }

    public byte[] getData2()
    {
        return data2;
    }

    public byte[] getData3()
    {
        return data3;
    }

    public byte[] getData4()
    {
        return data4;
    }
}
