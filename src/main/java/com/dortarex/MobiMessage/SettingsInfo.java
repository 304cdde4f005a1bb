package com.dortarex.MobiMessage;

/**
 * Holder for one settings item; strings start empty and all flags start false.
 */
public final class SettingsInfo
{
    private int index                   =0;
    private String title                ="";
    private String url                  ="";
    private String sender               ="";
    private String body                 ="";
    private String token                ="";
    private boolean enabled             =false;
    private int delay                   =0;
    private boolean active              =false;
    private boolean loaded 				=false;
    
    /**
     * active can only be switched on; nothing in this class sets it back to false.
     */
    public void activate()
    {
        active=true;
    }

    public int getDelay()
    {
    	return delay;
    }
    
    public void setDelay(int value)
    {
    	delay = value;
    }
    
    public boolean isActive()
    {
        return active;
    }

	public void setTitle(String string)
    {
        title=string;
    }
	
	public void setEnabled(boolean enable)
    {
        enabled=enable;
    }
	public boolean isEnabled()
    {
        return enabled;
    }
	public String getTitle()
    {
        return title;
    }
	
	/**
	 * The index arrives as text; empty, null or non-numeric input throws NumberFormatException and
	 * leaves index unchanged.
	 */
	public void setIndex(String string)
    {
        index=Integer.parseInt(string);
    }
    public String getUrl()
    {
        return url;
    }
    public void setSender(String string)
    {
        sender=string;
    }
    public String getBody()
    {
        return body;
    }
    public void setUrl(String string)
    {
        url=string;
    }
    public String getSender()
    {
        return sender;
    }
    public void setBody(String string)
    {
        body=string;
    }
    public String getToken()
    {
        return token;
    }
    public void setToken(String token)
    {
        this.token = token;
    }
	public int getIndex()
    {
        return index;
    }
}
