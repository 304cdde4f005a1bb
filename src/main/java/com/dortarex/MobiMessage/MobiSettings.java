/*
 * Holds one group's notification and reply options as plain ints and strings behind getters and
 * setters, with no checks on the values set. OpenVipSettingsListener copies ten of these values
 * into the extras it sends to ActivityVIPSettings. A field added here is therefore not passed on
 * unless that bundle also gets a key for it. Most defaults equal the values ReplyMenuListener
 * sends for a new entry.
 */
package com.dortarex.MobiMessage;

/**
 * 群组设置类
 */
public final class MobiSettings 
{

    private int openType = 0;           //打开时的分类
    /**
     * Defaults to 1, the same value ReplyMenuListener sends as consistentglobal for a new entry.
     * consistentSys starts at 0.
     */
    private int consistentGlobal = 1;
    
    /**
     * extBox and ntfType both default to 2, matching the extbox and ntftype values
     * ReplyMenuListener sends for a new reply-list entry.
     */
    private int extBox = 2;
    private int ntfType = 2;
    /**
     * OpenVipSettingsListener asks messageDao for option 7 and passes that number as specoptionid
     * itself, not this field.
     */
    private int specOptionId = 0;
    /**
     * Defaults to 0 here, while ReplyMenuListener sends 3 as parenttype when adding a reply-list
     * entry.
     */
    private int parentType = 0;
    private String specNumber = "";     //号码
    /**
     * Sent to ActivityVIPSettings under the key "vipsound", not under a key matching this field's
     * name.
     */
    private String replySound = "";     //回复短信的声音
     
    /**
     * vibrate, mute and isFake all start at 0, matching the values ReplyMenuListener sends for a
     * new entry.
     */
    private int vibrate = 0;            //是否震动
    private int mute = 0;               //是否静音 
    private int isFake = 0;             //是否来电伪装
    
    /**
     * Both fake strings default to empty here, whereas ReplyMenuListener fills them from the
     * FAKE_NUMBER and FAKE_SMS string resources for a new entry.
     */
    private String fakeNumber = ""; //伪装号码
    private String fakeSms = "";    //伪装短信内容
    
    /**
     * Sent to ActivityVIPSettings under the key "sepcsound", which is spelled as it stands there.
     */
    private int specialSound = 0;       //是否使用特别的声音
    private int consistentSys = 0;
    
    
    /**
     * getOpenType, getConsistentGlobal, getSpecOptionId, getParentType and getSpecNumber are not
     * read by OpenVipSettingsListener.
     */
    public final int getOpenType() 
    {
        return openType;
    }

    public final void setOpenType(int openType) 
    {
        this.openType = openType;
    }

    public final void setReplySound(String replySound) 
    {
        this.replySound = replySound;
    }

    public final int getConsistentGlobal() 
    {
        return consistentGlobal;
    }

    public final void setConsistentGlobal(int consistentGlobal) 
    {
        this.consistentGlobal = consistentGlobal;
    }

    public final void setSpecNumber(String specNumber) 
    {
        this.specNumber = specNumber;
    }

    public final String getReplySound() 
    {
        return replySound;
    }

    public final void setSpecOptionId(int specOptionId) 
    {
        this.specOptionId = specOptionId;
    }

    public final void setFakeNumber(String fakeNumber) 
    {
        this.fakeNumber = fakeNumber;
    }

    public final int getSpecOptionId() 
    {
        return specOptionId;
    }

    public final void setParentType(int parentType) 
    {
        this.parentType = parentType;
    }

    public final void setFakeSms(String fakeSms) 
    {
        this.fakeSms = fakeSms;
    }

    public final int getParentType() 
    {
        return parentType;
    }

    public final void setExtBox(int extBox) 
    {
        this.extBox = extBox;
    }

    public final String getSpecNumber() 
    {
        return specNumber;
    }

    public final void setNtfType(int ntfType) 
    {
        this.ntfType = ntfType;
    }

    public final int getExtBox() 
    {
        return extBox;
    }

    public final void setIsFake(int isFake) 
    {
        this.isFake = isFake;
    }

    public final int getNtfType() 
    {
        return ntfType;
    }

    public final void setSpecialSound(int specialSound) 
    {
        this.specialSound = specialSound;
    }

    public final int getIsFake() 
    {
        return isFake;
    }

    public final void setVibrate(int vibrate) 
    {
        this.vibrate = vibrate;
    }

    public final int getSpecialSound() 
    {
        return specialSound;
    }

    public final void setMute(int mute) 
    {
        this.mute = mute;
    }

    public final int getVibrate() 
    {
        return vibrate;
    }

    public final void setConsistentSys(int consistentSys) 
    {
        this.consistentSys = consistentSys;
    }

    public final int getMute() 
    {
        return mute;
    }

    public final String getFakeNumber() 
    {
        return fakeNumber;
    }

    public final String getFakeSms() 
    {
        return fakeSms;
    }

    public final int getConsistentSys() 
    {
        return consistentSys;
    }

}
