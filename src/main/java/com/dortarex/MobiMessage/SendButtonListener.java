/*
 * Parses the recipient field and sends the text to each valid number through
 * ActivityNewMessage.sendSms. It shares recipientIndex and recipientCount with SmsStatusReceiver
 * and FinishDialogListener, which close the screen once every recipient is counted. A field that
 * contains a comma is a list; otherwise the field is one number.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SendButtonListener implements View.OnClickListener
{
	final ActivityNewMessage activity;
	
	SendButtonListener(ActivityNewMessage activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		String phone = activity.phoneInput.getText().toString();
		String smsContent = activity.contentInput.getText().toString();
		if(phone==null || smsContent==null)
		{
			return;
		}
		
		Pattern pt = Pattern.compile(",");
		// Each Send counts its recipients from 0.
		activity.recipientIndex = 0;
		
		Matcher mc;
		if(pt.matcher(phone).find())
		{
			// Limit 0 drops trailing empty strings, so "a<123>,456," gives two entries and
			// recipientCount 2.
			String phones[] = pt.split(phone, 0);
			activity.recipientCount = phones.length;
			ActivityNewMessage.setSendFlag(activity);
			for (int i=0; i<phones.length; i++)
			{
				// Blank and invalid entries are counted here; a sent one is counted at its report.
				if( phones[i].equals(" ") || phones[i].equals("") )
				{
					activity.recipientIndex += 1;
					continue;
				}
				pt = Pattern.compile("<.+?>",Pattern.DOTALL);
				mc = pt.matcher(phones[i]);
				if(mc.find())
				{
					// Sends the text between the first "<" and the first ">", so "a<123>" sends to
					// 123.
					String number = phones[i].substring(phones[i].indexOf("<")+1,phones[i].indexOf(">"));
					ActivityNewMessage.sendSms(activity, number,smsContent);
				}
				else
				{					
		        	// A bare number may have one space before and one after; group() returns the
		        	// whole match, so " 456" is sent with its space.
		        	pt = Pattern.compile("^( )?\\d+( )?$",Pattern.DOTALL);
		        	mc = pt.matcher(phones[i]);
		        	if(mc.find())
		        	{    		
		        		String sendReceiver = mc.group();
		        		ActivityNewMessage.sendSms(activity, sendReceiver,smsContent);
		        	}
		        	else
		        	{
						// Each invalid entry gets its own alert. Its OK closes the screen only if
						// this entry was the last one counted.
						activity.recipientIndex += 1;
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(R.string.PROMPT);
						builder.setMessage("<"+phones[i]+">"+activity.getString(R.string.INVALID_NUMBER));
						builder.setPositiveButton(R.string.OK, new FinishDialogListener(SendButtonListener.this));
						builder.show();
		        	}
				}		
			}
		}
		else
		{
			// A single recipient skips setSendFlag, and an invalid number is not counted; its
			// alert's OK does nothing, so the screen stays open for correction.
			activity.recipientCount = 1;			
        	pt = Pattern.compile("^( )?\\d+( )?$",Pattern.DOTALL);
        	mc = pt.matcher(phone);
        	if(mc.find())
        	{    	
        		String sendReceiver = mc.group();
        		ActivityNewMessage.sendSms(activity, sendReceiver,smsContent);
        	}
        	else
        	{
        		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.PROMPT);
				builder.setMessage("<"+phone+">"+activity.getString(R.string.INVALID_NUMBER));
				builder.setPositiveButton(R.string.OK, new NoOpDialogListener(SendButtonListener.this));
				builder.show();
        	}
			
		}	
	}

}
