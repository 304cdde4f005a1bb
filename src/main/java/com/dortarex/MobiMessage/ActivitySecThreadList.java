/*
 * Lists the stored conversations of one box, chosen by the "boxid" extra, under a fixed first row
 * for writing a new message. onCreate opens the SmsStore and binds the threads list to a
 * ThreadListAdapter2. onResume registers a receiver for "com.dortarex.MobiMessage.SMS_SECUPDATE"
 * and rebuilds the list, and onPause unregisters it, so the two calls must stay paired.
 * loadThreads turns each conversation's millisecond date into display text and trims its name.
 * restoreToSms copies a phone's messages into the system SMS provider, then deletes them from the
 * store and drops that row.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitySecThreadList extends Activity
{
	private ListView listView;
	
	/**
	 * Shared with the adapter. After loadThreads, index 0 is the new-message row, so a list
	 * position maps straight to an index here.
	 */
	List threads;
	ThreadListAdapter2 adapter;
	SmsStore database;
	private String databaseName = "";
	private int databaseVersion = 1;
	/**
	 * Used when the intent has no extras. If there are extras but no "boxid" key, Bundle.getInt
	 * gives 0 instead.
	 */
	int boxId = 2;
	
	private BroadcastReceiver smsUpdateReceiver = new SecUpdateReceiver2(this);
	private AdapterView.OnItemClickListener itemClickListener= new SecThreadItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new SecThreadItemLongClickListener(this);
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	   
	    setTheme(android.R.style.Theme_Light_Panel);
	    setContentView(R.layout.settings);
	    listView = (ListView)findViewById(R.id.SettingsList);

	    threads = new ArrayList(); 
		
		databaseName = getString(R.string.DATABASE_NAME);
		database	= new SmsStore(this, databaseName, databaseVersion);
		// Stays open for the activity's whole life; onDestroy closes it only if it is still open.
		database.open();
		
		Bundle extras = this.getIntent().getExtras();
		if(extras != null)
		{
			boxId = extras.getInt("boxid");
		}
		
	    adapter = new ThreadListAdapter2(this, this.getBaseContext(), threads);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(itemClickListener);
	    listView.setOnItemLongClickListener(itemLongClickListener);

	    LinearLayout layout = (LinearLayout)findViewById(R.id.adsLayout);
	    AdView adView = new AdView(this,com.google.ads.AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
	    layout.addView(adView);
	    com.google.ads.AdRequest request = new com.google.ads.AdRequest();
	    request.a();
	    adView.loadAd(request);
	    
	}
	
	@Override
	protected void onDestroy()
	{
		if(database.isOpen())
			database.close();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Pairs with the registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two must stay balanced.
		unregisterReceiver(smsUpdateReceiver);
		super.onPause();
	}

	final void loadThreads()
	{
	    // Clearing first makes each reload replace the rows rather than append to them.
	    threads.clear();
	    
	    // Placeholder row with id "0" and an empty count, added before any stored conversation.
	    SettingsInfo thread = new SettingsInfo();
	    thread.setId("0");
	    thread.setName(getString(R.string.NEW_MESSAGE));
	    thread.setCountText("");
	    thread.setBody(getString(R.string.CREATE_NEW_MESSAGE));
    	threads.add(thread);
	    
	    // A null result leaves only the placeholder row.
	    SettingsInfo[] infos = database.getConversations(boxId);
	    if( infos!= null )
	    {
	    	for(int i=0; i<infos.length; i++)
	    	{
	    		// The date must hold epoch milliseconds as a decimal string. A non-numeric date
	    		// makes Long.parseLong throw NumberFormatException.
	    		long time = Long.parseLong(infos[i].getDate());	    		
	    		
	    		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",Locale.SIMPLIFIED_CHINESE);
	    		SimpleDateFormat monthFormat = new SimpleDateFormat("MM",Locale.SIMPLIFIED_CHINESE);
	    		SimpleDateFormat dayFormat = new SimpleDateFormat("dd",Locale.SIMPLIFIED_CHINESE);
	    		SimpleDateFormat fullFormat = new SimpleDateFormat(getString(R.string.DATE_FORMAT),Locale.SIMPLIFIED_CHINESE);
	    		
	    		SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm ",Locale.SIMPLIFIED_CHINESE);
	    		
	    		// Taken again for each conversation. For example, a message from 9:05 today shows
	    		// as "9:05 ", with the trailing space from the pattern, and one from yesterday
	    		// uses the DATE_FORMAT resource.
	    		Date now = new Date();	    		
	    		String timeConverted = null;

	    		// Year, month and day are compared, in the default time zone.
	    		if(yearFormat.format(now).equals(yearFormat.format(time)) && monthFormat.format(now).equals(monthFormat.format(time)) && dayFormat.format(now).equals(dayFormat.format(time)))
	    		{
		    		//If is today, show time only
	    			timeConverted = timeFormat.format(time);
	    		}
	    		
	    		if(null == timeConverted)
	    		{
		    		//If is not today, show date not time
	    			timeConverted = fullFormat.format(time);
	    		}
	    		
	    		// The object now holds display text rather than epoch milliseconds.
	    		infos[i].setDate(timeConverted);
	    		
	    		// If a "<...>" segment exists, the name is cut at the first '<', so "abc<x>"
	    		// becomes "abc". A lone '<' with no closing '>' leaves the name unchanged.
	    		Pattern pattern = Pattern.compile("<.+?>",Pattern.DOTALL);
	    		Matcher matcher = pattern.matcher(infos[i].getName());
	    		if(matcher.find())
	    		{
	    			String name = infos[i].getName().substring(0,infos[i].getName().indexOf("<"));
	    			infos[i].setName(name);
	    		}
	    		
	    		threads.add(infos[i]);
	    		// Only the array slot is cleared; the object stays in threads.
	    		infos[i] = null;
	    	}
	    }
	    // One notification after the whole rebuild, including when only the placeholder row is
	    // left.
	    adapter.notifyDataSetChanged();	
	}

	@Override
	protected void onResume()
	{
		// Registered before loading, so an update broadcast that arrives during or after the load
		// is not missed while the screen is visible.
		registerReceiver(smsUpdateReceiver,new IntentFilter("com.dortarex.MobiMessage.SMS_SECUPDATE"));
		loadThreads();
		super.onResume();
	}
	
	/**
	 * Always returns true. It does not touch threads or the adapter, so the shown list is
	 * unchanged until the next loadThreads.
	 */
	final boolean deleteThread(String address)
	{
		database.deleteInboxMessages(-1, 5, address);
		return true;
	}
	
	final boolean restoreToSms(String phone, int position)
	{
		try
		{
			// Messages are read from the current boxId, while the later delete uses the same box
			// and phone.
			JunkMessage[] messages = database.getInboxMessagesByPhone(boxId, phone);
			
			if(messages!=null)
			{
				for(int i=0; i<messages.length; i++)
				{
					ContentValues values=new ContentValues();
					values.put("address",messages[i].purePhoneStr);
					values.put("body", messages[i].smsStr);
					values.put("date",messages[i].timestamp);
					values.put("read", messages[i].flagRead);
					// Status 5 goes to the inbox and status 2 to sent; a draft (3) and an unsent
					// message (4) keep their kind as the system's types 3 and 5.
					if(5 == messages[i].fromType )
						getContentResolver().insert(Uri.parse("content://sms//inbox"),values); 
	    			else if(2 == messages[i].fromType )
	    				getContentResolver().insert(Uri.parse("content://sms//sent"),values); 
					else
					{
						// Any fromType other than 5, 2 or 3 is also written with system type 5.
						values.put("type", 3 == messages[i].fromType ? 3 : 5);
						getContentResolver().insert(Uri.parse("content://sms"),values);
					}
				}
			}
		}
		catch(Exception e)
		{
			// Returns before the delete, so the store and the list stay as they were, even though
			// messages inserted before the exception remain in the provider.
			e.printStackTrace();
			return false;
		}
		// Reached only when every insert succeeded. position must be a valid index into threads,
		// where index 0 is the new-message row.
		database.deleteInboxMessages(-1, boxId, phone);
		threads.remove(position);
		adapter.notifyDataSetChanged();
		return true;
	}	

}
