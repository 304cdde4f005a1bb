package com.dortarex.MobiMessage;

/**
 * One row of the Box table: mode, ntfType, isFake and fakeNumber are the columns Security,
 * Reserved1, Reserved2 and ReservedStr. fakeNumber starts empty, because createBoxTable never sets
 * it and quoting null would store the text null.
 */
public final class BoxInfo
{
    private int id                      =0;
    private String boxName              ="";
    private int mode                    =0;
    private int ntfType                 =0;
    private int isFake                  =0;
    private String fakeNumber           ="";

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

    public int getMode()
    {
        return mode;
    }

    public void setMode(int value)
    {
        mode = value;
    }

    public int getNtfType()
    {
        return ntfType;
    }

    public void setNtfType(int value)
    {
        ntfType = value;
    }

    public int getIsFake()
    {
        return isFake;
    }

    public void setIsFake(int value)
    {
        isFake = value;
    }

    public String getFakeNumber()
    {
        return fakeNumber;
    }

    public void setFakeNumber(String value)
    {
        fakeNumber = value;
    }
}
