/*
 * Composes and sends SMS text to one or more recipients, lets the user switch the text between
 * plain and encrypted form, and saves unsent text as a draft when Back is pressed. onCreate reads
 * the launch extras, opens the app's message store, wires the click and text listeners and fills
 * the recipient field's suggestions from the contacts provider. sendSms hands the text to
 * SmsManager with sent and delivered PendingIntents, which reach smsReceiver only between
 * onResume, where it is registered, and onPause, where it is unregistered. encryptState records
 * whether the content box holds encrypted text; sendSms resets it and onResume recomputes it from
 * the box's text.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.telephony.gsm.SmsManager;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityNewMessage extends Activity {
	/**
	 * Column list for the legacy Contacts.People query that onCreate runs on SDK levels below 5.
	 */
	static final String[] contactProjection = new String[] {
		"_id",
		"number",
		"name",
	};
	
	MultiAutoCompleteTextView phoneInput; 
	EditText contentInput; 
	EditText passwordEdit;
	EditText promptEdit;
	EditText netPasswordEdit;
	
	Button sendButton;
	Button encryptButton;
	
	int type = 0;
	int sendFlag = 0;
	int recipientCount = 0;
	int recipientIndex = 0;
	/**
	 * 0 means the screen was opened for a system SMS thread (threadId is set), 1 for a box in the
	 * app's own store (boxId is set); it decides what Back deletes and where the draft goes.
	 */
	int parentType = 0;
	int encryptState = 0; // 0: plain text, 1: encrypted text
	
	SmsStore	messageDao;
	CryptoUtil	cryptoHelper;
	private String dbName = "";
	private int dbVersion = 1;

	/**
	 * -1 means no thread or box was passed, so Back deletes nothing before saving the draft.
	 */
	int threadId = -1;
	int boxId = -1;
	String phoneNumber = "";
	
	private ImageButton addContactButton;
	
	int extraFlag = 0;
	int loginType = 0;
	
	private TextWatcher textWatcher = new InputTextWatcher(this);

	private Button.OnClickListener addContactListener = new ContactsButtonListener(this);
	
	
	private Button.OnClickListener encryptListener = new EncryptTypeClickListener(this);
	
	
	private Button.OnClickListener sendListener = new SendButtonListener(this);
	

	private BroadcastReceiver smsReceiver = new SmsStatusReceiver(this);
	
	/**
	 * Each call takes a new request code from the shared counter CryptoUtil.sentRequests, so with
	 * FLAG_UPDATE_CURRENT every send gets its own sent PendingIntent carrying its own phone and
	 * text instead of overwriting an earlier one's extras. The delivered intent always uses
	 * request code 0 and carries no extras. When content is null nothing is sent and the screen is
	 * left as it is.
	 */
	static void sendSms(ActivityNewMessage activity, String phone, String content)
	{
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		Bundle sentBundle = new Bundle();
		sentBundle.putString("smscontent", content);
		sentBundle.putString("phone", phone);
		sentIntent.putExtras(sentBundle);
		PendingIntent sentPending = PendingIntent.getBroadcast(activity.getApplicationContext(), CryptoUtil.sentRequests++, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent deliveredIntent = new Intent("DELIVERED_SMS_ACTION");
		PendingIntent deliveredPending = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, deliveredIntent, 0);
		
		if (content != null) {
			SmsManager smsManager = SmsManager.getDefault();
			// Text longer than 70 characters is split with divideMessage unless it contains the
			// fixed short-link prefix; for example, a 150-character plain text goes out as several
			// parts, while a 150-character text containing the prefix is passed whole to
			// sendTextMessage.
			if (content.length() > 70 && content.indexOf("http://s.shortlink.example/s/") < 0) {
				// only the first part reports sent and delivered status
				boolean firstPart = true;
				for (String part : smsManager.divideMessage(content)) {
					if (firstPart) {
						smsManager.sendTextMessage(phone, null, part, sentPending, deliveredPending);
						firstPart = false;
						continue;
					}
					smsManager.sendTextMessage(phone, null, part, null, null);
				}
			}
			else {
				smsManager.sendTextMessage(phone, null, content, sentPending, deliveredPending);
			}
			
			// Clears the box and returns it to editable plain text, so the next message starts in
			// encryptState 0.
			activity.contentInput.setText("");
			activity.encryptState = 0;
			activity.encryptButton.setText(R.string.ENCRYPT);
			activity.contentInput.setEnabled(true);
			activity.contentInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	static void setSendFlag(ActivityNewMessage activity)
	{
		activity.sendFlag = 1;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		switch (requestCode)
		{
		// Request 10 returns the picked recipients in TotalPhone and appends them to what is
		// already typed. For example, field "123" and picked "Ann<456>" give "123," + "Ann<456>" =
		// "123,Ann<456>". A field holding only the SENDTO text counts as empty, so the pick
		// replaces it.
		case 10:
			{
				if(RESULT_OK == resultCode)
				{
					Bundle bundle = data.getExtras();
					
				    if(bundle != null)
				    {
				    	String strTotalPhone = bundle.getString("TotalPhone"); 
				    	
				    	if(strTotalPhone!=null && strTotalPhone.compareTo("")!=0){
				    		String strPlain = phoneInput.getText().toString().trim();
				    		if(strPlain.compareTo(getString(R.string.SENDTO))==0){
				    			strPlain = "";
				    		}
					    	if( (strPlain!=null) && (strPlain.compareTo("")!=0 )){
					    		if(strPlain.substring(strPlain.length()-1, strPlain.length()).compareTo(",") != 0){
					    			strPlain += ",";
					    		}
					    		strTotalPhone = strPlain + strTotalPhone;
					    	}
					    	phoneInput.setText(strTotalPhone);
				    	}
				    }
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.newmessage);
		
		setTitle(R.string.COMPOSE);
		
		cryptoHelper = new CryptoUtil(this);
		
		dbName = getString(R.string.DATABASE_NAME);
		// The store opened here stays open for the screen's whole life and is closed in onDestroy.
		messageDao = new SmsStore(this, dbName, dbVersion);
		messageDao.open();
		
		sendButton = (Button)findViewById(R.id.btnSend);
		encryptButton = (Button)findViewById(R.id.btnEnc);
		phoneInput = (MultiAutoCompleteTextView)findViewById(R.id.txtPhone);
		contentInput = (EditText)findViewById(R.id.txtSendSMS);
		
		String strPhone = "";
		String strContent = "";
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)
		{
		    // type 3 also copies the passed phone into phoneNumber, which Back uses when deleting
		    // from the app's store.
		    type = bundle.getInt("type");
		    strPhone = bundle.getString("phone"); 
		    strContent = bundle.getString("content");
		    
		    parentType = bundle.getInt("parent");
		    if (parentType == 1) {
		    	boxId = bundle.getInt("boxid");
		    }
		    if (parentType == 0) {
		    	threadId = bundle.getInt("threadid");
		    }
		    if (type == 3) {
		    	phoneNumber = strPhone;
		    }
		    Log.i("ActivityNewMessage", "compose extras read");
		}
		
		sendButton.setOnClickListener(sendListener);
		
		encryptButton.setOnClickListener(encryptListener);
		
		addContactButton = (ImageButton)findViewById(R.id.imgBtnAddContact);
		addContactButton.setOnClickListener(addContactListener);
		
		Cursor cursor;
		
		// Older SDKs query the legacy People table with contactProjection; newer ones query the
		// contacts phone-data URI with every column. Either cursor is owned by the adapter, and
		// onDestroy closes it through changeCursor(null).
		if (Integer.parseInt(Build.VERSION.SDK) < 5)
		{
			cursor = getContentResolver().query(Contacts.People.CONTENT_URI,
					ActivityNewMessage.contactProjection, null, null, "name ASC");
		}
		else
		{			
			cursor = getContentResolver().query(
					        Uri.parse("content://com.android.contacts/data/phones"),
					        null,
					        null,
					        null,
					        null);
		}
		
		ContactSuggestAdapter cAdapter = new ContactSuggestAdapter(this, cursor);
		
		// The comma tokenizer lets several recipients be completed one after another in the single
		// phone field.
		phoneInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		phoneInput.setAdapter(cAdapter);		

		if(strPhone.compareTo("")!=0){
			phoneInput.setText(strPhone);
		}
		if(strContent.compareTo("")!=0){
			contentInput.setText(strContent);
		}
		
	    String strContentInput = contentInput.getText().toString();
	    
	    // With no initial text, Send and Encrypt stay disabled until the text watcher added below
	    // sees input.
	    if((strContentInput==null) || (strContentInput.compareTo("")==0) )
	    {
	    	sendButton.setEnabled(false);
			encryptButton.setEnabled(false);		
	    }
	    
		contentInput.addTextChangedListener(textWatcher);		
	    
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        
        inputMethodManager.showSoftInput(phoneInput, 0);
	}

	@Override
	protected void onDestroy() {
		
		// closes the contacts cursor the suggestions show
		((ContactSuggestAdapter)phoneInput.getAdapter()).changeCursor(null);
		
		if (messageDao.isOpen()) {
			messageDao.close();
		}
		
		super.onDestroy();
	}

	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back still closes the screen, because every path ends in super.onKeyDown. First it
        // deletes the entry the screen was opened for: every row of threadId in the system SMS
        // provider when parentType is 0, otherwise type-3 entries for boxId and phoneNumber in the
        // app's store. Deletion happens even when no draft is saved afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	try {
				String sendTo = phoneInput.getText().toString();
				String txtMsg = contentInput.getText().toString();
				if (threadId != -1 || boxId != -1) {
					if (parentType == 0) {
						String selection = "thread_id = " + threadId;
						getContentResolver().delete(Uri.parse("content://sms"), selection, null);
					}
					else {
						messageDao.deleteInboxMessages(3, boxId, phoneNumber);
					}
				}
				// With an empty text or recipient field nothing is saved and no toast is shown.
				if (txtMsg == null || txtMsg.equals("") || sendTo == null || sendTo.equals("")) {
					return super.onKeyDown(keyCode, event);
				}
				if (parentType == 0) {
					// save as a draft in the system SMS store
					ContentValues values = new ContentValues();
					values.put("address", sendTo);
					values.put("body", txtMsg);
					values.put("type", 3);
					getContentResolver().insert(Uri.parse("content://sms"), values);
				}
				else {
					// A single number is recognised only when the field has no comma and holds
					// only digits, with at most one space before or after them. For example, "
					// 12345" is normalised into phoneNumber, while "Ann<12345>" or "1,2" leave it
					// empty.
					Pattern pattern = Pattern.compile(",");
					Matcher matcher = pattern.matcher(sendTo);
					if (!matcher.find()) {
						pattern = Pattern.compile("^( )?\\d+( )?$");
						matcher = pattern.matcher(sendTo);
						if (matcher.find()) {
							String purePhone = CryptoUtil.normalizePhone(matcher.group());
							if (purePhone == null) {
								phoneNumber = "";
							} else {
								phoneNumber = purePhone;
							}
						} else {
							phoneNumber = "";
						}
					} else {
						phoneNumber = "";
					}
			        // The draft is stored as fromType 3 and already read, with phoneStr
			        // "sendTo<number>" (for example "12345<12345>"), or "< >" when no single
			        // number was found; it is stamped with the current time and filed in the
			        // current box.
			        JunkMessage msg = new JunkMessage();
			        msg.fromType = 3;
			        msg.flagRead = 1;
			        if (phoneNumber.equals("")) {
			        	msg.phoneStr = "< >";
			        }
			        else {
			        	msg.phoneStr = sendTo + "<" + phoneNumber + ">";
			        }
			        msg.purePhoneStr = phoneNumber;
			        msg.smsStr = txtMsg;
			        msg.timestamp = Calendar.getInstance().getTimeInMillis();
			        msg.extBox = boxId;
			        messageDao.insertInboxMessage(msg);
				}
				Toast.makeText(this, R.string.SMS_SAVEAS_DRAFT, Toast.LENGTH_SHORT).show();
        	} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
        }
        return super.onKeyDown(keyCode, event);
    }

	
	@Override
	protected void onPause() {
		
		// Pairs with the two registrations in onResume; the receiver is registered only while the
		// screen is in the foreground.
		unregisterReceiver(smsReceiver);
		
		super.onPause();
	}
	
	
	@Override
    protected void onResume()
    {		
		// The same receiver instance handles both the sent and the delivered action.
		registerReceiver(smsReceiver, new IntentFilter("SENT_SMS_ACTION"));
		registerReceiver(smsReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
		
	    String strContentInput = contentInput.getText().toString();
	    
	    // Text longer than one character that contains the short-link prefix or starts with the
	    // fixed encoded prefix is treated as encrypted: the box is locked and the button offers
	    // Decrypt. Anything else, including a single character, is treated as plain.
	    if( strContentInput.length()>1 ){
	        if( ( strContentInput.indexOf("http://s.shortlink.example/s/")>=0 ) || ( strContentInput.startsWith("QzMwMDAxM") ) ){
		    	// can be decrypted, need decryption
		    	encryptButton.setText(R.string.DECRYPT);
		    	
		    	contentInput.setEnabled(false);
		    	
		    	encryptState = 1;
	        }else{
	        	// can be encrypted, need encryption
	        	encryptButton.setText(R.string.ENCRYPT);
	        	
	        	contentInput.setEnabled(true);
	        	contentInput.setInputType(InputType.TYPE_CLASS_TEXT);
	        	
        		encryptState = 0;
	        }
	    }else{
        	// can be encrypted, need encryption
	    	encryptButton.setText(R.string.ENCRYPT);
	    	
        	contentInput.setEnabled(true);
        	contentInput.setInputType(InputType.TYPE_CLASS_TEXT);
        	
    		encryptState = 0;
    	}
	    
        super.onResume();
    }
}
