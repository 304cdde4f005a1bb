package com.dortarex.MobiMessage;

/**
 * One row of the Box table: security, reserved1, reserved2 and reservedStr are the columns
 * Security, Reserved1, Reserved2 and ReservedStr. reservedStr starts empty, because createBoxTable
 * never sets it and quoting null would store the text null.
 */
public final class BoxInfo
{
    private int id                      =0;
    private String boxName              ="";
    private int security                =0;
    private int reserved1               =0;
    private int reserved2               =0;
    private String reservedStr          ="";

    public int getId()
    {
        return id;
    }

    public void setId(int value)
    {
        id = value;
    }

    public String getBoxName()
    {
        return boxName;
    }

    public void setBoxName(String value)
    {
        boxName = value;
    }

    public int getSecurity()
    {
        return security;
    }

    public void setSecurity(int value)
    {
        security = value;
    }

    public int getReserved1()
    {
        return reserved1;
    }

    public void setReserved1(int value)
    {
        reserved1 = value;
    }

    public int getReserved2()
    {
        return reserved2;
    }

    public void setReserved2(int value)
    {
        reserved2 = value;
    }

    public String getReservedStr()
    {
        return reservedStr;
    }

    public void setReservedStr(String value)
    {
        reservedStr = value;
    }
}
