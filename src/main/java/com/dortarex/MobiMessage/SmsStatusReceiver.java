/*
 * Handles the sent and delivered reports for texts sent from ActivityNewMessage. A sent report
 * counts its recipient and resolves a name and special-list entry for the number. On success it
 * clears the draft or thread and stores the sent text; on failure it stores the text as unsent. In
 * both cases it may open a message list and then closes the screen according to sendFlag. A
 * delivery report only shows a toast.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

final class SmsStatusReceiver extends BroadcastReceiver
{	
	/**
	 * Supplies threadId, boxId, parentType, the flags and the DAOs used below, and receives the
	 * finish() calls.
	 */
	private ActivityNewMessage activity;
	
	SmsStatusReceiver(ActivityNewMessage activity)
	{
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
		// The two actions are tested separately; an intent with any other action does nothing.
		if(intent.getAction().equals("SENT_SMS_ACTION"))
		{
			// Counted first, before any return, so a report whose number cannot be normalised
			// still moves recipientIndex toward recipientCount.
			activity.recipientIndex += 1;
			Bundle bundle = intent.getExtras();
			// Reads the text and number from the report's extras under "smscontent" and "phone";
			// purePhone is the normalised form used for the lookups below.
			String subject = bundle.getString("smscontent");
			String address = bundle.getString("phone");
	    	String purePhone = CryptoUtil.normalizePhone(address);
			// A null normalised number ends handling: nothing is stored, no toast shows and this
			// report closes nothing.
			if(purePhone == null)
				return;

			// name and entry are resolved once per report and reused by every result case below.
			String name;
			// A matching entry sends the record to messageDao instead of the system provider. Its
			// getName() value is used as the display name.
			BlackListEntry entry = activity.messageDao.getSpecialListEntry(purePhone, 5);
			if(entry !=null )
				name = entry.getName();
			else
				name = activity.cryptoHelper.lookupName(purePhone);
			// Only RESULT_OK and four SmsManager error codes are handled; for any other code the
			// recipient is only counted.
			switch(getResultCode())
			{
			case Activity.RESULT_OK:
				try
				{	
					// After a successful send, parentType 0 deletes the whole system thread
					// threadId. Other types delete the box draft (fromType 3) of this number.
					if(activity.threadId != -1 || activity.boxId != -1)
					{
						if(activity.parentType == 0)
						{
							// For example, threadId 42 gives the selection "thread_id = 42", which
							// deletes every system message in that conversation, not only the
							// draft.
							String mywhere = "thread_id = " + activity.threadId;
							activity.getContentResolver().delete(Uri.parse("content://sms"), mywhere, null);
						}	
						else
						{
							// Removes the fromType 3 rows of boxId for activity.phoneNumber, the
							// screen's number, which may differ from this report's address when
							// there are several recipients.
							activity.messageDao.deleteInboxMessages(3, activity.boxId, activity.phoneNumber);
						}
					}
				}
				catch (Exception e)
				{
					// A failed cleanup is only logged, so the sent text is still stored below.
					e.printStackTrace();
				}
				
				if(activity.parentType == 0)
				{
					
			    	// Without an entry the text goes to the system sent box. With one it goes only
			    	// to messageDao.
			    	if( entry == null )
			    	{
			    		ContentValues values = new ContentValues();
			    		values.put("address", address);
			    		values.put("body", subject);
			    		// Only address and body are set here; no date or thread is put in the
			    		// values.
			    		activity.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
			    	}
			    	else
			    	{
			    		JunkMessage msg =  new JunkMessage();
			    		// fromType 2 sets this sent record apart from the fromType 3 drafts
			    		// deleted above.
			    		msg.fromType = 2;
				    	msg.phoneStr = address;
				    	msg.purePhoneStr = purePhone;
						msg.smsStr = subject;
			       		// Texts containing a fixed link prefix, or starting with a fixed prefix,
			       		// are stored marked encrypted (flagEnc 1).
			       		if( ( subject.indexOf("http://s.shortlink.example/s/") >= 0 ) || 
			       		    ( subject.startsWith("QzMwMDAxM")))
			       			msg.flagEnc = 1;
			       		else
							msg.flagEnc = 0;
						// The timestamp is the time this report arrives, in milliseconds, not the
						// time the send was requested.
						msg.timestamp = Calendar.getInstance().getTimeInMillis();
						msg.flagRead = 1;
						// The record goes to the entry's box whatever the screen's boxId is.
						msg.extBox = entry.getExtBox();
						name = entry.getName();
			    		// The phoneStr is just the name when the name equals the number. Otherwise it
			    		// is "name<address>", e.g. "name<123>".
			    		if( msg.purePhoneStr.equals(name) )
				    		msg.phoneStr = name;
				    	else
				    		msg.phoneStr = name + "<" + address + ">";
						activity.messageDao.insertInboxMessage(msg);
			    		Log.i("ActivityNewMessage", "InsertMessage(secMsg)==>"+msg);
			    	}
				}
				else
				{
		    		// Builds the same kind of record as the entry branch above, for any non-zero
		    		// parentType, with or without an entry.
		    		JunkMessage msg =  new JunkMessage();
		    		msg.fromType = 2;
			    	msg.phoneStr = address;
			    	msg.purePhoneStr = purePhone;
					msg.smsStr = subject;
		       		if( ( subject.indexOf("http://s.shortlink.example/s/") >= 0 ) || 
		       		    ( subject.startsWith("QzMwMDAxM")))
		       			msg.flagEnc = 1;
		       		else		       			
		       			msg.flagEnc = 0;
					msg.timestamp = Calendar.getInstance().getTimeInMillis();
					msg.flagRead = 1;
	        		// Non-zero message types default to the current box, but an entry's extBox
	        		// overrides it.
	        		if(activity.boxId != -1)
	        			msg.extBox = activity.boxId;
					// If there is neither an entry nor a boxId, extBox stays at the JunkMessage
					// default.
					if( entry != null )
					{
						name = entry.getName();
						msg.extBox = entry.getExtBox();
					}
					else
					{
						// Produces the same name that was chosen before the switch; here it only
						// decides which phoneStr form is used.
						name = activity.cryptoHelper.lookupName(purePhone);
					}
		    		if( msg.purePhoneStr.equals(name) )
			    		msg.phoneStr = name;
			    	else
			    		msg.phoneStr = name + "<" + address + ">";
					activity.messageDao.insertInboxMessage(msg);
		    		Log.i("ActivityNewMessage", "InsertMessage(secMsg)==>"+msg);					
				}
				
				// A list screen opens only when both extraFlag and sendFlag are 0.
				if(activity.extraFlag == 0)
				{
					if(activity.sendFlag == 0 )
					{
			        	// In a secure context (parentType 1 or an entry), a stored LoginType of 0,
			        	// which is also the default when unset, closes the screen and returns. No
			        	// list opens. This branch runs only with sendFlag 0, so the screen closes
			        	// as it would have anyway.
			        	if(1 == activity.parentType || entry != null )
		        		{
		        			SharedPreferences sp = activity.getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE);
		    				// The preference is read again on each report and cached in
		    				// activity.loginType.
		    				activity.loginType = sp.getInt("LoginType", 0);
		    			
		    				if( activity.loginType == 0 )
		    				{
		    					activity.finish();
		    					return;
		    				}	    	        				
		        		}			
						Intent listIntent;
						// Only an ordinary message to a number with no entry opens the plain list.
						// Everything else opens the secure list, with "boxid" set to the entry's box,
						// or to the current box when there is no entry.
						if((activity.parentType == 0)&&(entry == null))
						{
							listIntent = new Intent(activity, ActivityMessageList.class);
						}
						else
						{
							listIntent = new Intent(activity, ActivitySecMessageList.class);
						}
				    	// threadid is always 0 here whatever threadId the screen had; "boxid" is
				    	// the entry's box or else the screen's boxId, which may be -1.
				    	Bundle menus = new Bundle();
				    	menus.putString("name", name);
				    	menus.putString("phone", address);
				    	menus.putInt("threadid",0);
				    	if( entry != null )
				    		menus.putInt("boxid", entry.getExtBox());
				    	else
				    		menus.putInt("boxid", activity.boxId);
				    	listIntent.putExtras(menus);
				    	activity.startActivity(listIntent);
					}
				}	
				// With several recipients (sendFlag 1) the screen stays open until every recipient
				// is counted: the report of the last one sent. Otherwise every callback closes it.
				if(1 == activity.sendFlag)
				{
					// Example: three recipients with one blank entry. The blank is counted at send
					// time, so the second sent report brings recipientIndex to 3 and closes the
					// screen.
					if( activity.recipientIndex == activity.recipientCount )
					{
						activity.finish();
					}
				}
				else
				{
					activity.finish();
				}
				break;
				
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				// Each failure case repeats one flow: a failure toast, the text saved as unsent,
				// then the same list and finish logic as on success. The four error cases are
				// copies, so a change to one must be made in all of them.
				Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
				// An ordinary send to a number with no entry is saved through
				// CryptoUtil.saveUnsentSms. Anything else becomes a messageDao record from
				// buildUnsentMessage, in the entry's box or else the screen's boxId.
				if( entry == null && activity.parentType == 0 )
				{
					CryptoUtil.saveUnsentSms(activity.getBaseContext(), address, subject);
				}
				else
				{
	        		JunkMessage msg = CryptoUtil.buildUnsentMessage(entry != null ? entry.getExtBox() : activity.boxId, name, purePhone, subject);
	            	activity.messageDao.insertInboxMessage(msg);	
				}
				
				if(activity.extraFlag == 0)
				{
					if(activity.sendFlag == 0 )
					{
			        	if(1 == activity.parentType || entry != null )
		        		{
		        			SharedPreferences sp = activity.getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE);
		    				activity.loginType = sp.getInt("LoginType", 0);
		    			
		    				if( activity.loginType == 0 )
		    				{
		    					activity.finish();
		    					return;
		    				}	    	        				
		        		}		        	
						Intent listIntent;
						if((activity.parentType == 0)&&(entry == null))
						{
							listIntent = new Intent(activity, ActivityMessageList.class);
						}
						else
						{
							listIntent = new Intent(activity, ActivitySecMessageList.class);
						}
				    	Bundle menus = new Bundle();
				    	menus.putString("name", name);
				    	menus.putString("phone", address);
				    	menus.putInt("threadid",0);
				    	if( entry != null )
				    		menus.putInt("boxid", entry.getExtBox());
				    	else
				    		menus.putInt("boxid", activity.boxId);
				    	listIntent.putExtras(menus);
				    	activity.startActivity(listIntent);
					}
				}
				if(1 == activity.sendFlag)
				{
					if( activity.recipientIndex == activity.recipientCount )
					{
						activity.finish();
					}
				}
				else
				{
					activity.finish();
				}	
				break;
				
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				// Radio-off is handled exactly like the generic failure above.
				Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
				if( entry == null && activity.parentType == 0 )
				{
					CryptoUtil.saveUnsentSms(activity.getBaseContext(), address, subject);
				}
				else
				{
	        		JunkMessage msg = CryptoUtil.buildUnsentMessage(entry != null ? entry.getExtBox() : activity.boxId, name, purePhone, subject);
	            	activity.messageDao.insertInboxMessage(msg);	
				}

				if(activity.extraFlag == 0)
				{
					if(activity.sendFlag == 0 )
					{
			        	if(1 == activity.parentType || entry != null )
		        		{
		        			SharedPreferences sp = activity.getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE);
		    				activity.loginType = sp.getInt("LoginType", 0);
		    			
		    				if( activity.loginType == 0 )
		    				{
		    					activity.finish();
		    					return;
		    				}	    	        				
		        		}		        	
						Intent listIntent;
						if((activity.parentType == 0)&&(entry == null))
						{
							listIntent = new Intent(activity, ActivityMessageList.class);
						}
						else
						{
							listIntent = new Intent(activity, ActivitySecMessageList.class);
						}
					    Bundle menus = new Bundle();
					    menus.putString("name", name);
					    menus.putString("phone", address);
					    menus.putInt("threadid",0);
				    	if( entry != null )
				    		menus.putInt("boxid", entry.getExtBox());
				    	else
				    		menus.putInt("boxid", activity.boxId);
					    listIntent.putExtras(menus);
					    activity.startActivity(listIntent);
					}
				}
				if(1 == activity.sendFlag)
				{
					if( activity.recipientIndex == activity.recipientCount )
					{
						activity.finish();
					}
				}
				else
				{
					activity.finish();
				}	
				break;
				
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
				if( entry == null && activity.parentType == 0 )
				{
					CryptoUtil.saveUnsentSms(activity.getBaseContext(), address, subject);
				}
				else
				{
	        		JunkMessage msg = CryptoUtil.buildUnsentMessage(entry != null ? entry.getExtBox() : activity.boxId, name, purePhone, subject);
	            	activity.messageDao.insertInboxMessage(msg);	
				}
					
				if(activity.extraFlag == 0)
				{
					if(activity.sendFlag == 0 )
					{
			        	if(1 == activity.parentType || entry != null )
		        		{
		        			SharedPreferences sp = activity.getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE);
		    				activity.loginType = sp.getInt("LoginType", 0);
		    			
		    				if( activity.loginType == 0 )
		    				{
		    					activity.finish();
		    					return;
		    				}	    	        				
		        		}		        	
						Intent listIntent;							
						if((activity.parentType == 0)&&(entry == null))
						{
							listIntent = new Intent(activity, ActivityMessageList.class);
						}
						else
						{
							listIntent = new Intent(activity, ActivitySecMessageList.class);
						}
				    	Bundle menus = new Bundle();
				    	menus.putString("name", name);
				    	menus.putString("phone", address);
				    	menus.putInt("threadid",0);
				    	if( entry != null )
				    		menus.putInt("boxid", entry.getExtBox());
				    	else
				    		menus.putInt("boxid", activity.boxId);
				    	listIntent.putExtras(menus);
				    	activity.startActivity(listIntent);
					}
				}
				if(1 == activity.sendFlag)
				{
					if( activity.recipientIndex == activity.recipientCount )
					{
						activity.finish();
					}
				}
				else
				{
					activity.finish();
				}
				break;
				
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
				if( entry == null && activity.parentType == 0 )
				{
					CryptoUtil.saveUnsentSms(activity.getBaseContext(), address, subject);
				}
				else
				{
	        		JunkMessage msg = CryptoUtil.buildUnsentMessage(entry != null ? entry.getExtBox() : activity.boxId, name, purePhone, subject);
	            	activity.messageDao.insertInboxMessage(msg);	
				}

				if(activity.extraFlag == 0)
				{
					if(activity.sendFlag == 0 )
					{
			        	if(1 == activity.parentType || entry != null )
		        		{
		        			SharedPreferences sp = activity.getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE);
		    				activity.loginType = sp.getInt("LoginType", 0);
		    			
		    				if( activity.loginType == 0 )
		    				{
		    					activity.finish();
		    					return;
		    				}	    	        				
		        		}		        	
						Intent listIntent;						
						if((activity.parentType == 0)&&(entry == null))
						{
							listIntent = new Intent(activity, ActivityMessageList.class);
						}
						else
						{
							listIntent = new Intent(activity, ActivitySecMessageList.class);
						}
				    	Bundle menus = new Bundle();
				    	menus.putString("name", name);
				    	menus.putString("phone", address);
				    	menus.putInt("threadid",0);
				    	if( entry != null )
				    		menus.putInt("boxid", entry.getExtBox());
				    	else
				    		menus.putInt("boxid", activity.boxId);
				    	listIntent.putExtras(menus);
				    	activity.startActivity(listIntent);
					}
				}
				if(1 == activity.sendFlag)
				{
					if( activity.recipientIndex == activity.recipientCount )
					{
						activity.finish();
					}
				}
				else
				{
					activity.finish();
				}
				break;
				
			}
		}
		// Delivery reports change no counters and store nothing: RESULT_OK shows the received
		// toast, RESULT_CANCELED shows the failure toast, and other codes do nothing.
		if(intent.getAction().equals("DELIVERED_SMS_ACTION"))
		{
			switch(getResultCode())
			{
				case Activity.RESULT_OK:		
					Toast.makeText(activity.getBaseContext(), R.string.SEND_SMS_RECEIVED, Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
					break;				
			}					
		}
	}	
}
