/*
 * Lists the messages kept in the local SmsStore under type 5, each with a display time and a short
 * name, and lets the user move them back into the system SMS provider, add a sender to a special
 * list, or clear them all. onCreate opens the store and wires the list, adapter and listeners.
 * onResume registers junkReceiver and reloads. onPause unregisters it. junkMessages is the same
 * list instance the adapter was built with, so reloadJunk refills it in place and then notifies
 * the adapter. The listener helpers are each constructed with this activity.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityJunkMessageList extends Activity {
	
	private ListView listView;
	/**
	 * Shown when the junk list is empty and hidden again only in onResume.
	 */
	TextView emptyView;
	
	/**
	 * Filled from the DATABASE_NAME resource in onCreate before the store is built.
	 */
	private String databaseName = "";
	private int databaseVersion = 1;
	
	SmsStore database;
	/**
	 * This exact list is handed to junkAdapter in onCreate; assigning a new list here would detach
	 * the adapter, which is why reloadJunk clears and refills it instead.
	 */
	List junkMessages;
	JunkMessageListAdapter junkAdapter;
	
	String selectedNumber;
	
    /**
     * Registered in onResume and unregistered in onPause, so it only receives the update broadcast
     * while the activity is in the foreground.
     */
    private BroadcastReceiver junkReceiver = new SecUpdateReceiver( this );
    
    private AdapterView.OnItemClickListener itemClickListener = new JunkItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new JunkItemLongClickListener(this);
    
    /**
     * Rebuilds the list from the store with an empty phone argument. A null result leaves the list
     * empty, and notifyDataSetChanged at the end makes the ListView redraw in either case.
     */
    final void reloadJunk(){
		
		junkMessages.clear();
		
		JunkMessage junkArray[] = database.getInboxMessagesByPhone( 5, "" );
		if ( junkArray != null ){
			for ( int i = 0; i < junkArray.length; i++ ) {
				
				String timeStr = null;
    				
    				// The month key is "yyyyMM", so the same month and day in a different year
    				// does not count as today.
    				SimpleDateFormat sysMonthFormat = new SimpleDateFormat( "yyyyMM", Locale.SIMPLIFIED_CHINESE);
    				SimpleDateFormat sysDayFormat = new SimpleDateFormat( "dd", Locale.SIMPLIFIED_CHINESE);
    				SimpleDateFormat fullFormat = new SimpleDateFormat( getString(R.string.DATE_FORMAT), Locale.SIMPLIFIED_CHINESE );
    				SimpleDateFormat smallFormat = new SimpleDateFormat( "H:mm ", Locale.SIMPLIFIED_CHINESE);
    		           
    		    	java.util.Date date = new java.util.Date();
        			String sysMonthStr = sysMonthFormat.format(date);
        			String msgMonthStr = sysMonthFormat.format(junkArray[i].timestamp);
        			
        			String sysDayStr = sysDayFormat.format(date);
        			String msgDayStr = sysDayFormat.format(junkArray[i].timestamp);
        			
        			// A message from today (year, month and day) shows only the time, e.g. "9:05 ".
        			// Any other message uses the DATE_FORMAT resource pattern.
        			if ( ( sysMonthStr.equals( msgMonthStr )  ) && ( sysDayStr.equals( msgDayStr) ) ){
        				timeStr = smallFormat.format(junkArray[i].timestamp);
        			}
        			if ( null == timeStr ){
        				timeStr = fullFormat.format(junkArray[i].timestamp);
        			}
                    
                    junkArray[i].setTimeText( timeStr );
                    String summary = junkArray[i].phoneStr;
                    
                    // DOTALL lets a tag span line breaks, and the lazy ".+?" stops at the first
                    // '>'.
                    Pattern p = Pattern.compile("<.+?>", Pattern.DOTALL);
                    Matcher m = p.matcher( junkArray[i].phoneStr );   
                    
                    // cut the summary off at the first markup tag
                    if (  m.find() ){
                    	// The name keeps the text before the first '<', e.g. "Hi <b>x</b>"
                    	// gives "Hi ". The pattern needs a '>' after the '<', so a lone '<' with
                    	// no '>' keeps the whole phoneStr.
                    	summary = junkArray[i].phoneStr.substring( 0, junkArray[i].phoneStr.indexOf("<") );
                    }
                    
                    junkArray[i].setName( summary );
                    
					junkMessages.add(junkArray[i]);	
			}
		}
		junkAdapter.notifyDataSetChanged();
	}
	
	boolean addSenderToList( String name, String phone ){
		// Compared before normalization, so a name spelled exactly like the raw number counts as
		// no separate name.
		boolean sameAsPhone = name.compareTo( phone ) == 0;
		String normalizedPhone = CryptoUtil.normalizePhone( phone );
		boolean added;
		// A number that CryptoUtil cannot normalize is rejected with false and nothing is stored.
		if ( normalizedPhone == null ){
			added = false;
		}
		else{
			// without a separate name the number itself is stored as name
			String entryName = ( sameAsPhone ? normalizedPhone : name );
			// An existing type-2 entry for the number is left as it is, so repeated calls never
			// add a duplicate and still return true.
			if ( database.getSpecialListEntry( normalizedPhone, 2 ) == null ){
				BlackListEntry entry = new BlackListEntry();
				entry.setName( entryName );
				entry.setPhone( normalizedPhone );
				entry.setType( 2 );
				database.insertSpecialListEntry( entry );
			}
			added = true;
		}
		return added;
	}
	   
	   /**
	    * Copies every stored message for the phone into the system provider, then deletes them
	    * from the store and reloads. Type 5 goes to the inbox and type 2 to sent; any other type
	    * is skipped but still deleted afterwards.
	    */
	   final boolean restoreMessages( String phone ){
		   
			try{
				JunkMessage[] junkArray = database.getInboxMessagesByPhone( 5, phone );
				if ( junkArray != null ){
					for (int i = 0; i < junkArray.length; i++) {
						
						ContentValues values = new ContentValues();
						values.put( "address", junkArray[i].purePhoneStr );
						values.put( "body", junkArray[i].smsStr );
						values.put( "date", junkArray[i].timestamp);
						values.put( "type", junkArray[i].fromType);
						// rev_date is written only when CryptoUtil.isOmsSystem reports true for
						// this context.
						if (CryptoUtil.isOmsSystem(this.getBaseContext() )) {
							values.put("rev_date", junkArray[i].timestamp);
						}
						values.put( "read", 1);
						
						if ( 5 == junkArray[i].fromType ){
							getContentResolver().insert( Uri.parse("content://sms//inbox"), values);
						}
						if ( 2 == junkArray[i].fromType ){
							getContentResolver().insert( Uri.parse("content://sms//sent"), values);
						}
					}
				}
			}
			catch (Exception e ) {
				e.printStackTrace();
				return false;
			}
			
			database.deleteInboxMessages( -1, 5, phone );
			reloadJunk();
			if( junkMessages.size() <= 0 ){
				emptyView.setVisibility( View.VISIBLE );
			}
			return true;
	   }

	   /**
	    * Removes the type-1 entry for the phone as given, without normalizing it, and always
	    * reports true.
	    */
	   boolean removeSenderFromBlackList( String phone ){
		   database.deleteSpecialListEntry( phone, 1 );
		   return true;
	   }

	   /**
	    * Shows a one-button dialog whose Close handler is JunkNoOpDialogListener; the return value
	    * is always true.
	    */
	   public final boolean showAlert( String message ){
		   new AlertDialog.Builder(ActivityJunkMessageList.this)
		   .setMessage( message )
		   .setTitle("alert")
		   .setNeutralButton("Close",	new JunkNoOpDialogListener(this))
		   .show();
		   
		   return true;
	    }
	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junkmessagelist);
		
		databaseName  = getString(R.string.DATABASE_NAME);
		// The store stays open for the activity's lifetime and is closed in onDestroy.
		database = new SmsStore( this, databaseName, databaseVersion );
        database.open();
        
		emptyView = (TextView) findViewById(R.id.txtNoMsg);
        
        listView = ( ListView ) findViewById( R.id.JunkMsgList );
        junkMessages = new ArrayList() ;
        junkAdapter = new JunkMessageListAdapter( this, getBaseContext(), junkMessages );
        listView.setAdapter(junkAdapter);
        
        listView.setOnItemLongClickListener(itemLongClickListener );
        listView.setOnItemClickListener( itemClickListener );
        
        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
        // Adds a banner ad view into adsLayout and requests an ad for it.
        AdView adView = new AdView(this, com.google.ads.AdSize.BANNER, "YOUR_AD_PUBLISHER_ID");
        adsLayout.addView(adView);
        com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
        adRequest.a();
        adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ){
		
		// Item id 3 is the id that onOptionsItemSelected matches to show the clear-all prompt.
		menu.add( 0, 3, 2, R.string.CLEAR_JUNK).setIcon( android.R.drawable.ic_menu_delete );

		return super.onCreateOptionsMenu( menu );
	}
	
	@Override
	protected void onDestroy() {
		if ( database.isOpen()) {
			database.close();
		}
        super.onDestroy();		
	}
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if ( keyCode == KeyEvent.KEYCODE_BACK) {
    		// Pressing Back resets the stored LoginType to 0 before the default handling finishes
    		// the activity; commit writes it synchronously.
    		SharedPreferences _sharedPreferences = this.getSharedPreferences( "DortaRex_MobiMessage", Activity.MODE_PRIVATE );
    		 SharedPreferences.Editor et = _sharedPreferences.edit();
    		 et.putInt( "LoginType", 0 );
    		 et.commit();
    	}
    	return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public boolean onOptionsItemSelected( MenuItem aItem ) {
        switch ( aItem.getItemId() ) {
       		case 3: 
       			// Nothing is deleted here: only OK, handled by ClearAllJunkListener, acts on the
       			// confirmation.
       			AlertDialog.Builder builder = new AlertDialog.Builder( this );
                builder.setTitle( R.string.PROMPT );
                builder.setMessage( R.string.DELETE_ALL_JUNK );
                builder.setPositiveButton( R.string.OK, new ClearAllJunkListener(this) );
                builder.setNegativeButton( R.string.CANCEL, new JunkCancelDialogListener(this) );
                builder.show();
       			break;
       			
            default: 
            	break;
        }
        return super.onOptionsItemSelected(aItem);
    }
	
	@Override
	protected void onPause() {
		// Must pair with the registration in onResume; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver( junkReceiver );
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// The receiver is registered before the reload, so an update broadcast that arrives during
		// the reload is still delivered.
		IntentFilter junkUpdateFilter = new IntentFilter("com.dortarex.MobiMessage.SMS_SECUPDATE");
		registerReceiver( junkReceiver, junkUpdateFilter );
		reloadJunk();
		// Both branches are needed because restoreMessages can show the empty view while the
		// activity stays open.
		if( junkMessages.size() <= 0 ){
			emptyView.setVisibility( View.VISIBLE );
		}
		else{
			emptyView.setVisibility( View.GONE );
		}
		super.onResume();
	}

}
