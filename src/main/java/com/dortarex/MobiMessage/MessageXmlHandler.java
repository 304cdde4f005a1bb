/*
 * Builds a list of BackupInfo records from backup XML through SAX callbacks. startDocument creates
 * the list, startElement opens a record at each MessageItem and characters gathers text inside it.
 * endElement passes each child's trimmed text to its setter and adds the record when MessageItem
 * closes. The list and the current record are per-parse state, so getMessages returns a result
 * only after a parse has started.
 */
package com.dortarex.MobiMessage;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects one BackupInfo per MessageItem into a list. Each child's trimmed text
 * goes to the setter in its branch, e.g. MsgMailBox to setExtBox.
 */
public final class MessageXmlHandler extends DefaultHandler
{
	/**
	 * Null until startDocument runs; each new parse replaces it with an empty list.
	 */
	private List messages;
	private BackupInfo current;
	/**
	 * True from a MessageItem start tag to its end tag; characters outside items are dropped.
	 */
	private boolean inItem = false;
	
	/**
	 * Shared text buffer that is cleared only after a recognised child ends. Whitespace between
	 * children is therefore added to the next value, and trim() removes it.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	
	public List getMessages()
	{
		return messages;
	}
	
	public void characters(char[] ch, int start, int length)
	{
		if(inItem)
		{
			textBuffer.append(ch, start, length);
		}
	}
	
	public void endDocument()
	{
	}
	
	public void endElement(String uri, String localName, String qName)
	{
		// The end tags MessageItem, MsgMailBox, MessageType and MessageFrom must match in case,
		// while startElement and the remaining names match in any case.
		if(localName.equals("MessageItem"))
		{
			inItem = false;
			// The record is added as built, so a field whose child element was missing keeps
			// whatever a new BackupInfo holds.
			messages.add(current);
		}
		else if(localName.equals("MsgMailBox"))
		{
			if(inItem)
			{
				current.setExtBox(textBuffer.toString().trim());
				textBuffer.setLength(0);					
			}					
		}
		else if(localName.equals("MessageType"))
		{
			if(inItem)
			{
				current.setFromType(textBuffer.toString().trim());
				textBuffer.setLength(0);					
			}
		}
		else if(localName.equals("MessageFrom"))
		{					
			if(inItem)
			{
				current.setPhoneStr(textBuffer.toString().trim());
				textBuffer.setLength(0);					
			}
		}
		else if(localName.equalsIgnoreCase("MessagePhone"))
		{					
			if(inItem)
			{
				current.setPurePhoneStr(textBuffer.toString().trim());
				textBuffer.setLength(0);					
			}
		}					
		else if(localName.equalsIgnoreCase("MsgReadFlag"))
		{
			if(inItem)
			{
				current.setFlagRead(textBuffer.toString().trim());
				textBuffer.setLength(0);					
			}
		}										
		else if(localName.equalsIgnoreCase("MsgDataTime"))
		{
			if(inItem)
			{
				current.setTimestamp(textBuffer.toString().trim());
				textBuffer.setLength(0);					
			}
		}
		else if(localName.equalsIgnoreCase("SMSContent"))
		{
			if(inItem)
			{
				current.setSmsStr(textBuffer.toString().trim());
				textBuffer.setLength(0);					
			}
		}
		else if(localName.equalsIgnoreCase("MsgIsEnc"))
		{
			if(inItem)
			{
				current.setFlagEnc(textBuffer.toString().trim());
				textBuffer.setLength(0);					
			}
		}

	}
	
	public void startDocument()
	{
		messages = new ArrayList();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if(localName.equalsIgnoreCase("MessageItem"))
		{
			inItem = true;
			current = new BackupInfo();
		}
	}	
}
