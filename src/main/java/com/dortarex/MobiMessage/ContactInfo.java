/*
 * Mutable holder for one row's body, label, date, date label, type and id, filled through setters
 * and read back through getters.
 */
package com.dortarex.MobiMessage;

public final class ContactInfo
{
	private String body;
	private String label;
	private String date;
	private String dateLabel;
	private Integer type;
	private Integer id;

	public ContactInfo()
	{
	}
	
	public final String getBody()
	{
		return body;
	}
	
	public final void setType(int value)
	{
		// Boxed, so type stays null until this setter runs.
		type = Integer.valueOf(value);
	}
	
	public final void setBody(String value)
	{
		body = value;
	}
	
	public final String getLabel()
	{
		return label;
	}
	
	public final void setId(String value)
	{
		// Integer.valueOf parses the text, so "42" stores 42, while a null or non-numeric string
		// throws NumberFormatException.
		id = Integer.valueOf(value);
	}
	
	public final int getId()
	{
		// Unboxing throws NullPointerException if setId was never called. getType behaves the
		// same way.
		return id.intValue();
	}
	
	public final void setLabel(String value)
	{
		label = value;
	}
	
	public final int getType()
	{
		return type.intValue();
	}
	
	public final void setDateLabel(String value)
	{
		dateLabel = value;
	}
	
	public final String getDate()
	{
		return date;
	}
	
	public final void setDate(String value)
	{
		date = value;
	}
}
