/*
 * A plain record for one junk message: ids, timestamp, flags and texts. Most fields are
 * package-private, and the junk list listeners read them directly, such as id and purePhoneStr.
 */
package com.dortarex.MobiMessage;

public final class JunkMessage
{
    int id                      =0;
    int fromType                =0;
    long timestamp              =0;
    int flagRead                =0;
    int flagEnc                 =0;
    /**
     * extBox starts at 2; every other number starts at 0 and every string starts empty.
     */
    int extBox                  =2;
    int reserved1               =0;
    int reserved2               =0;
    int reserved3               =0;
    int reserved4               =0;
    String phoneStr             ="";
    String smsStr               ="";
    String purePhoneStr         ="";
    String reservedStr          ="";
    /**
     * Only timeText and name are private and go through accessors; they too start empty.
     */
    private String timeText     ="";
    private String name         ="";
    
    public String getTimeText()
    {
        return timeText;
    }
    public void setTimeText(String value)
    {
    	timeText = value;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String value)
    {
    	name = value;
    }
}
