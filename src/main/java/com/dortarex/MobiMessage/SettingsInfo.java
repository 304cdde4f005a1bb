/*
 * A mutable summary record with an id, body, name, number, date, a count in both number and text
 * form, and draft and unread flags. Each field is set and read through its own accessor with no
 * cross-checks, so fields change one at a time.
 */
package com.dortarex.MobiMessage;

public final class SettingsInfo
{
    private int id                      =0;
    private String body                 ="";
    private String name                 ="";
    private String purePhone            ="";
    private String countText            ="";
    /**
     * date is kept as text exactly as given; nothing here parses or formats it.
     */
    private String date                 ="";
    private boolean hasDraft            =false;
    /**
     * count and countText are independent: setting one leaves the other as it was.
     */
    private int count                   =0;
    private boolean unread              =false;
    
    /**
     * unread can only be switched on; nothing in this class sets it back to false.
     */
    public void setUnread()
    {
        unread=true;
    }

    public int getCount()
    {
    	return count;
    }
    
    public void setCount(int value)
    {
    	count = value;
    }
    
    public boolean isUnread()
    {
        return unread;
    }

	public void setBody(String value)
    {
        body=value;
    }
	
	public void setHasDraft(boolean value)
    {
        hasDraft=value;
    }
	/**
	 * hasDraft starts false and, unlike unread, can be cleared again through setHasDraft.
	 */
	public boolean hasDraft()
    {
        return hasDraft;
    }
	public String getBody()
    {
        return body;
    }
	
	/**
	 * The id arrives as text; empty, null or non-numeric input throws NumberFormatException and
	 * leaves id unchanged.
	 */
	public void setId(String value)
    {
        id=Integer.parseInt(value);
    }
    public String getName()
    {
        return name;
    }
    public void setPurePhone(String value)
    {
        purePhone=value;
    }
    public String getCountText()
    {
        return countText;
    }
    public void setName(String value)
    {
        name=value;
    }
    public String getPurePhone()
    {
        return purePhone;
    }
    public void setCountText(String value)
    {
        countText=value;
    }
    public String getDate()
    {
        return date;
    }
    public void setDate(String date)
    {
        this.date = date;
    }
	public int getId()
    {
        return id;
    }
}
