package com.dortarex.MobiMessage;

/**
 * Data for one junk message; most fields are package-visible and the junk list listeners read them
 * directly.
 */
public final class JunkMessage
{
    int msgType                 =0;
    int msgStatus               =0;
    long timestamp              =0;
    int boxType                 =0;
    int readFlag                =0;
    /**
     * priority starts at 2; every other number starts at 0 and every string starts empty.
     */
    int priority                =2;
    int errorCode               =0;
    int subscription            =0;
    int lockFlag                =0;
    int count                   =0;
    String body                 ="";
    String subject              ="";
    String address              ="";
    String contactName          ="";
    private String displayName  ="";
    private String snippet      ="";
    
    public String getDisplayName()
    {
        return displayName;
    }
    public void setDisplayName(String s)
    {
    	displayName = s;
    }
    public String getSnippet()
    {
        return snippet;
    }
    public void setSnippet(String s)
    {
    	snippet = s;
    }
}
