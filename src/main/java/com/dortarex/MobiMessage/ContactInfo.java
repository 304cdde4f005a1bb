package com.dortarex.MobiMessage;

/**
 * Contact record holder.
 */
public final class ContactInfo
{
	private String name;
	private String phone;
	private String photoUri;
	private String remark;
	private Integer status;
	private Integer type;

	public ContactInfo()
	{
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setStatus(int istatus)
	{
		status = Integer.valueOf(istatus);
	}
	
	public final void setName(String s)
	{
		name = s;
	}
	
	public final String getPhone()
	{
		return phone;
	}
	
	public final void setType(String s1)
	{
		// Throws NumberFormatException when the text is not an integer.
		type = Integer.valueOf(Integer.parseInt(s1));
	}
	
	public final int getType()
	{
		// Unboxing throws NullPointerException if setType was never called. getStatus behaves the
		// same way.
		return type.intValue();
	}
	
	public final void setPhone(String s)
	{
		phone = s;
	}
	
	public final int getStatus()
	{
		return status.intValue();
	}
	
	public final void setRemark(String s1)
	{
		remark = s1;
	}
	
	public final String getPhotoUri()
	{
		return photoUri;
	}
	
	public final void setPhotoUri(String s1)
	{
		photoUri = s1;
	}
}
