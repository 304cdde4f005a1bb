/*
 * Shows one SMS conversation from the system provider, lets the user type, encrypt and send a
 * reply, and keeps unsent text as a draft. onCreate takes the name, phone and thread id from the
 * intent extras and wires the views. onResume registers smsReceiver for three actions, loads the
 * thread, and sets the encrypt button and input lock from the current text; onPause unregisters
 * it. loadMessages fills the messages list the adapter was built with, and it moves any draft row
 * back into inputBox. Pressing Back replaces the thread's drafts with the current text.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityMessageList extends Activity {
	
	private ListView messageList;
	
	public EditText inputBox;
	public Button sendButton;
	
	EditText passwordEdit;
	EditText promptEdit;
	EditText netPasswordEdit;
	
	String messageBody;
	/**
	 * Taken from the "phone" extra, and " " when the activity starts without extras.
	 */
	public String phoneNumber;
	/**
	 * 0 means the thread is unknown; loadMessages then looks it up by phoneNumber.
	 */
	private int threadId;
	/**
	 * Row _id of the draft that loadMessages last put into inputBox; onResume resets it to -1.
	 */
	int lastDraftId;
	/**
	 * 1 marks text that counts as encrypted, with the input box locked and the button offering
	 * DECRYPT; 0 marks plain text.
	 */
	int encryptState = 0;
	Button encryptButton;
	
	/**
	 * The same list instance messageAdapter was created with; loadMessages clears and refills it.
	 */
	List messages;
	MessageListAdapter messageAdapter;
	
	CryptoUtil contactUtils;
	
    private TextWatcher inputWatcher = new EncryptTextWatcher(this);
    
    /**
     * One receiver serves the SYSUPDATE, SENT_SMS_ACTION and DELIVERED_SMS_ACTION broadcasts
     * registered in onResume.
     */
    private BroadcastReceiver smsReceiver = new SmsStatusReceiver2(this);
    
    private View.OnClickListener encryptClickListener = new EncryptClickListener2(this);
    private View.OnClickListener sendClickListener = new MessageSaveClickListener(this);
    
    private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener2(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new MessageLongClickListener(this);
    
    
    /**
     * Resolves the thread if needed, marks the whole thread read, then walks its rows newest
     * first, turning drafts into input text and every other row into a ContactInfo entry. Errors
     * are only logged, and the adapter is notified at the end either way.
     */
    final void loadMessages(){
		Context context = getBaseContext();
		
		messages.clear();
		Log.i("ActivityMessageList","fillArray start");

		Uri inBoxUri = Uri.parse("content://sms");
		Cursor c = null;
		ContactInfo contact = null;
		try {
			if ( 0 == threadId ){
				String contactName = null;
				contactName = contactUtils.lookupName( phoneNumber );
				if ( contactName == null ) {
					setTitle( phoneNumber );
				}
				else{
					setTitle( contactName );
				}
				
				String[] tempId = new String[]{"thread_id"};
				
				String sqlStm;
				sqlStm = "address = ?";
				// "limit 1" rides on the sort order, so this returns the thread_id of the newest
				// row for the address; with no match threadId stays 0.
				c = context.getContentResolver().query( inBoxUri, tempId, sqlStm, new String[]{ String.valueOf( phoneNumber ) }, "_id desc limit 1");
				if ( c != null && c.moveToFirst() ){
					threadId = c.getInt(0);
				}
				c.close();
			}
			
			ContentValues values = new ContentValues();
		    values.put( "read", 1);
		    // Every message in the thread is marked read before any of them is listed.
		    context.getContentResolver().update( inBoxUri, values, "thread_id = " + threadId, null);
			
			String[] tempInfo = new String[]{"_id", "address","body", "date", "type"};
			// Rows come newest first, so among several drafts the last one visited, which is the
			// oldest, ends up in inputBox.
			c = context.getContentResolver().query( inBoxUri, tempInfo, "thread_id = " + threadId, null, "date DESC");
			if (c != null && c.moveToFirst()) {
				Log.i("ActivityMessageList","do - while start");
	
				do {
					int statusCode = c.getInt(4);
					// type 3 is a draft: it goes back into the input box
					if ( 3 == statusCode ){
						inputBox.setText( c.getString(2) );
						lastDraftId = c.getInt(0);
					}
					else{
						String timeStr = null;
						// Unlike the junk list, the year is compared separately here, so only
						// messages from today's date show just the time.
						SimpleDateFormat sysMonthFormat = new SimpleDateFormat( "MM", Locale.SIMPLIFIED_CHINESE);
	    				SimpleDateFormat sysDayFormat = new SimpleDateFormat( "dd", Locale.SIMPLIFIED_CHINESE);
	    				SimpleDateFormat sysYearFormat = new SimpleDateFormat( "yyyy", Locale.SIMPLIFIED_CHINESE);
	    				SimpleDateFormat fullFormat = new SimpleDateFormat( getString(R.string.DATE_FORMAT), Locale.SIMPLIFIED_CHINESE );
	    				SimpleDateFormat smallFormat = new SimpleDateFormat( "H:mm ", Locale.SIMPLIFIED_CHINESE);
	    				// This formatter uses the default locale, unlike the formatters above.
	    				SimpleDateFormat MsgDateFormat = new SimpleDateFormat( getString(R.string.MSG_DATE) );
	    				
	    		    	Date smsTime = new Date( c.getLong(3) );
	    		    	java.util.Date date = new java.util.Date();
	    			String sysMonthStr = sysMonthFormat.format(date);
	    			String msgMonthStr = sysMonthFormat.format( smsTime );
	    			
	    			String sysDayStr = sysDayFormat.format(date);
	    			String msgDayStr = sysDayFormat.format( smsTime );
	    			
	    			String smsDate = MsgDateFormat.format( smsTime );
	    			
	    			if ( ( sysMonthStr.equals( msgMonthStr )  ) && ( sysDayStr.equals( msgDayStr) )
	    					&& sysYearFormat.format( date ).equals( sysYearFormat.format( smsTime ) ) ){
	    				timeStr = smallFormat.format( smsTime );
	    			}
	    			if ( null == timeStr ){
	    				timeStr = fullFormat.format( smsTime );
	    			}
	    			
	    			String label = null;
	    			
	    			// Types 2 and 5 are labelled as sent by the user; other rows use the contact
	    			// name looked up for the row's address.
	    			if ( 2 == statusCode || 5 == statusCode ){ 
	    				label = getString(R.string.ME);
	    			}
	    			else{
	    				label = contactUtils.lookupName( c.getString(1) );
	    			}
	    			
	    			// With no contact name, the conversation's own number is shown instead.
	    			if ( label == null ){ 
	    				label = phoneNumber;
	    		      }
	    			
	    			// ContactInfo fields are reused: id holds the row _id, label holds the label
	    			// plus ":", body holds the body, and date holds the MSG_DATE-formatted
	    			// date.
	    			contact = new ContactInfo();
	    			contact.setId( c.getString(0) );
	    			contact.setLabel( label + ":" );
	    			contact.setBody( c.getString(2) );
	    			if (2 == statusCode || 5 == statusCode) { 
	    				contact.setDateLabel(getString(R.string.MSG_SEND_DATE) + timeStr);
	    			}
	    			else {
	    				contact.setDateLabel(getString( R.string.MSG_RECEIVE_DATE ) + timeStr);
	    			}
	    			contact.setType(c.getInt(4));
	    			contact.setDate( smsDate );
	    			
	    	        messages.add(contact);
					}
				} while (c.moveToNext());
				Log.i("ActivityMessageList","do - while end");
				c.close();
			} else {
				// Reached when the query returns null or no rows, for example a thread that has no
				// messages yet.
				Toast.makeText(context, R.string.READ_MESSAGE_FAILED, Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e ) {
			e.printStackTrace();
		} finally {
			// Covers the path where an exception skips the explicit close above.
			if ( c != null ){
				c.close();
			}
		}
		
		messageAdapter.notifyDataSetChanged();
		Log.i("ActivityMessageList","UpdateList start");
	}
	
	/**
	 * Sent and delivered results arrive as SENT_SMS_ACTION and DELIVERED_SMS_ACTION broadcasts,
	 * which smsReceiver only gets while the activity is resumed. Each send takes a request code
	 * of its own, so its pending sent intent keeps its own extras.
	 */
	void sendMessage( String phone, String content ){
		Intent sentIntent = new Intent( "SENT_SMS_ACTION" );
		Bundle sentBundle = new Bundle();
		sentBundle.putString( "smscontent", content );
		sentBundle.putString( "phone", phone );
		sentIntent.putExtras( sentBundle );
		// The request code comes from the static CryptoUtil.sentRequests counter, which is
		// incremented once per call.
		PendingIntent sentPI = PendingIntent.getBroadcast( getApplicationContext(), CryptoUtil.sentRequests++, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		
		Intent deliverIntent = new Intent( "DELIVERED_SMS_ACTION" );
		Bundle deliverBundle = new Bundle();
		deliverBundle.putString( "smscontent", content );
		deliverBundle.putString( "phone", phone );
		deliverIntent.putExtras( deliverBundle );
		PendingIntent deliverPI = PendingIntent.getBroadcast( getApplicationContext(), 0, deliverIntent, 0 );
		
		// With null content the intents are built but nothing is sent and the input state is left
		// as it is.
		if ( content != null ){
			SmsManager smsManager = SmsManager.getDefault();
			Log.i( "ActivityMessageList", Integer.toString( content.indexOf( "http://s.shortlink.example/s/" ) ) );
			// long texts without a link are split; only the first part reports sent and delivered status
			if ( content.length() > 70 && content.indexOf( "http://s.shortlink.example/s/" ) < 0 ){
				boolean firstPart = true;
				for ( String part : smsManager.divideMessage( content ) ){
					if ( firstPart ){
						smsManager.sendTextMessage( phone, null, part, sentPI, deliverPI );
						firstPart = false;
						continue;
					}
					smsManager.sendTextMessage( phone, null, part, null, null );
				}
			}
			else{
				smsManager.sendTextMessage( phone, null, content, sentPI, deliverPI );
			}
			// After a send the box returns to plain, editable text with the ENCRYPT label.
			inputBox.setText( "" );
			encryptState = 0;
			encryptButton.setText( R.string.ENCRYPT );
			inputBox.setEnabled( true );
			inputBox.setInputType( InputType.TYPE_CLASS_TEXT );
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagelist);

		contactUtils= new CryptoUtil(this);
		
		String displayName = " ";
		String phone = " ";
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ){
        	displayName = bundle.getString("name");
        	phone = bundle.getString("phone");
        	// A missing "threadid" extra reads as 0, which makes loadMessages look the thread up.
        	threadId = bundle.getInt("threadid");
        }
        phoneNumber = phone;
		setTitle( displayName );
		
		messageList = ( ListView ) this.findViewById( R.id.MsgList);
		messages = new ArrayList() ;
		setTheme(android.R.style.Theme_Light_Panel);

		messageAdapter = new MessageListAdapter( this, getBaseContext(), messages );
		
		messageList.setAdapter( messageAdapter );
		
		messageList.setOnItemClickListener( itemClickListener );
		messageList.setOnItemLongClickListener( itemLongClickListener );
		
		sendButton = (Button) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(sendClickListener);
		
		encryptButton = (Button) findViewById(R.id.btnEnc);
		encryptButton.setOnClickListener(encryptClickListener);
		
	      inputBox=(EditText)findViewById(R.id.txtSendSMS);
	      String mesContent = inputBox.getText().toString();
	      
	      // The send and encrypt buttons start disabled for an empty box; the watcher that handles
	      // later edits is attached only after this check.
	      if ( ( mesContent == null ) || ( mesContent.compareTo("")  == 0 ) ){
	    	  	sendButton.setEnabled(false);
	    	  	encryptButton.setEnabled(false);
	      }
	      inputBox.addTextChangedListener(inputWatcher); 
	      
	      messageList.setDivider(null);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
        	try {
        			Log.i("ActivityMessageList","KeyEvent.KEYCODE_BACK!");
        			String where = "type = 3 and thread_id = " + threadId;
    			   	getContentResolver().delete(Uri.parse("content://sms"),where,null);
    			   	Log.i("ActivityMessageList","getContentResolver().delete!");
	        			
	        	    	String inputText = inputBox.getText().toString();
	        	    	if ((inputText == null) || inputText.equals("") || (phoneNumber == null) || phoneNumber.equals("") )
	        	    	return super.onKeyDown( keyCode, event );
	    
	        	        ContentValues values = new ContentValues();
	        	        values.put( "address", phoneNumber );
	        	        values.put("body", inputText);
	        	        values.put("type", 3); //  type = 3 as the draft box
	        	    	
	        	    	getContentResolver().insert(Uri.parse("content://sms"), values);
	        	    	Toast.makeText( this, R.string.SMS_SAVEAS_DRAFT, Toast.LENGTH_SHORT).show();
        	}
        	catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
    	}
    	return super.onKeyDown( keyCode, event );
    }

    
   @Override
   protected void onPause() {
	   // One unregister call removes all three registrations made in onResume.
	   unregisterReceiver( smsReceiver );
	   super.onPause();
   }
    
	@Override
	protected void onResume() {
		Log.i( "ActivityMessageList", "onResume start" );
		
		IntentFilter receiveFilter = new IntentFilter( "com.dortarex.MobiMessage.SMS_SYSUPDATE" );
	    registerReceiver( smsReceiver, receiveFilter );
	    
	    IntentFilter sendFilter = new IntentFilter( "SENT_SMS_ACTION" );
	    registerReceiver( smsReceiver, sendFilter );
	    
	    IntentFilter deliveryFilter = new IntentFilter( "DELIVERED_SMS_ACTION" );
	    registerReceiver( smsReceiver, deliveryFilter );
	    
	    // Reset before loading, so it reflects only a draft found by this load.
	    lastDraftId = -1;
	    
	    // loadMessages may put a draft into inputBox, so the checks below see the restored text.
	    loadMessages();
	      
	    // A one-character text counts as empty here. Text containing the link prefix or
	    // starting with the local encryption prefix sets encryptState 1, locks the box and
	    // offers DECRYPT.
	    if ( inputBox.getText().toString().length() > 1 ){
		    if ( inputBox.getText().toString().indexOf( "http://s.shortlink.example/s/" ) >= 0
		    		|| inputBox.getText().toString().startsWith( "QzMwMDAxM" ) ) {
		    		encryptButton.setText( R.string.DECRYPT );
		    		inputBox.setEnabled( false );
		    		encryptState = 1;
		    }
		    else{
		    		encryptButton.setText( R.string.ENCRYPT );
		    		inputBox.setEnabled( true );
		    		inputBox.setInputType( InputType.TYPE_CLASS_TEXT );
		    		encryptState = 0;
		    }
		    
	    }
	    else{
	    		encryptButton.setText( R.string.ENCRYPT );
	    		inputBox.setEnabled( true );
	    		inputBox.setInputType( InputType.TYPE_CLASS_TEXT );
	    		encryptState = 0;
	    }
		super.onResume();
	}
}
