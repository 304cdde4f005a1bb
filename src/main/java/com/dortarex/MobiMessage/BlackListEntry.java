/*
 * A mutable record for one entry of a special contact list. It holds a name and phone number, int
 * settings for sound, vibration, muting and fakes, a fake number and fake SMS text, and reserved
 * slots. Every field is private and reached only through its getter and setter. These store or
 * return the value as given with no checks, so any int and any string, null included, is accepted.
 * The black list save thread passes each entry to insertSpecialListEntry.
 */
package com.dortarex.MobiMessage;

public final class BlackListEntry
{
    private int rowId					=0;
    private int type					=0;
    /**
     * Strings start as empty text, so getters return non-null values until a setter is passed
     * null.
     */
    private String name					="";
    private String phone				="";
    private int fatherId				=0;
    /**
     * The reserved ints and reservedStr are carried through unchanged; no method here gives them
     * meaning.
     */
    private int reserved1				=0;
    private int reserved2				=0;
    private String reservedStr			="";
    /**
     * Non-zero defaults: consistentGlobal 1, extBox 7, ntfType 2; every other int starts at 0.
     */
    private int consistentGlobal		=1;
    private int extBox					=7;
    private int ntfType					=2;
    private int isFake					=0;
    private int specialSound			=0;
    private int vibrate					=0;
    private int mute					=0;
    private String fakeNumber			="";
    private String fakeSms				="";
    private String vipSound				="";
    private int consistentSys			=0;
    
    public int getType()
    {
        return type;
    }

    public void setRowId(int rowId)
    {
        this.rowId = rowId;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    public String getName()
    {
        return name;
    }

    public void setType(int type)
    {
        this.type = type;
    }

	/**
	 * The phone and name stored here are what the black list save thread passes to importFromSms
	 * for each entry.
	 */
	public void setPhone(String value)
	{
		phone = value;
	}
	
	public String getPhone()
	{
		return phone;
	}
	
	public void setFatherId(int value)
	{
		fatherId = value;
	}

	public void setReservedStr(String value)
	{
		reservedStr = value;
	}

	public int getFatherId()
	{
		return fatherId;
	}

	public void setReserved1(int value)
	{
		reserved1 = value;
	}

	public void setFakeNumber(String value)
	{
		fakeNumber = value;
	}
	
	public int getReserved1()
	{
		return reserved1;
	}

	public void setFakeSms(String value)
	{
		fakeSms = value;
	}

	public void setReserved2(int value)
	{
		reserved2 = value;
	}
		
	public int getReserved2()
	{
		return reserved2;
	}

	public void setVipSound(String value)
	{
		vipSound = value;
	}

	public void setConsistentGlobal(int value)
	{
		consistentGlobal = value;
	}

	public String getReservedStr()
	{
		return reservedStr;
	}

	public void setExtBox(int value)
	{
		extBox = value;
	}

	public int getConsistentGlobal()
	{
		return consistentGlobal;
	}

	public void setNtfType(int value)
	{
		ntfType = value;
	}

	public int getExtBox()
	{
		return extBox;
	}

	public void setIsFake(int value)
	{
		isFake = value;
	}

	public int getNtfType()
	{
		return ntfType;
	}

	public void setSpecialSound(int value)
	{
		specialSound = value;
	}
	
	public int getIsFake()
	{
		return isFake;
	}

	public void setVibrate(int value)
	{
		vibrate = value;
	}
		
	public int getSpecialSound()
	{
		return specialSound;
	}

	public void setMute(int value)
	{
		mute = value;
	}

	public int getVibrate()
	{
		return vibrate;
	}

	public void setConsistentSys(int value)
	{
		consistentSys = value;
	}

	public int getMute()
	{
		return mute;
	}

	public String getFakeNumber()
	{
		return fakeNumber;
	}

	public String getFakeSms()
	{
		return fakeSms;
	}

	public String getVipSound()
	{
		return vipSound;
	}

	public int getConsistentSys()
	{
		return consistentSys;
	}
}
