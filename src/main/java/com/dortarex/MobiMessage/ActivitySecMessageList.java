/*
 * Shows one conversation, the messages stored for a phone number in one box, and lets the user
 * write, encrypt and send a reply. onCreate reads the name, phone, box id and "fakesms" extras,
 * opens the store and wires the listeners, each built with this activity. onResume registers the
 * status receiver, cancels notification 1111, rebuilds the list and may ask for a password through
 * ActivityPasswordMng with request code 16. It also sets the encrypt button from the input text.
 * onPause unregisters the receiver. Pressing Back stores any unsent text as a draft, which the
 * next refresh loads back into the input.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitySecMessageList extends Activity {

    /**
     * Fields without private, like this one, can be reached by the listener and receiver classes
     * below, which are in the same package and receive this activity.
     */
    SmsStore database;
    public EditText messageInput;
    public Button sendButton;
    private ListView messageListView;
    SecMessageListAdapter messageAdapter;
    List messages;
    EditText passwordEdit;
    EditText promptEdit;
    EditText netPasswordEdit;
    private String databaseName = "";
	private int dbVersion = 1;
	String phone = "";
	String contactName = "";
	/**
	 * Stays 2 only when the intent has no extras; otherwise onCreate overwrites it from "boxid".
	 */
	int boxId = 2;
	/**
	 * -1 means no draft was loaded; otherwise the id of the draft to delete when Back saves a new
	 * one.
	 */
	int pendingMsgId = -1;
	/**
	 * 0 while the input holds plain text, 1 while it holds text seen as encrypted; sendSMS and
	 * onResume reset it.
	 */
	int encryptedState = 0;
	/**
	 * 0 until decided; onActivityResult sets 1 or 2 from the password screen, and then onResume no
	 * longer prompts.
	 */
	private int loginState = 0;
	
	CryptoUtil crypto;
	Button encryptButton;
	private boolean fakeSms = false;
	
	private TextWatcher textWatcher = new MessageTextWatcher(this);
	private BroadcastReceiver smsReceiver = new SecSmsStatusReceiver(this);
	private View.OnClickListener encryptListener = new EncryptClickListener(this);
	private View.OnClickListener sendListener = new SendClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new MessageItemLongClickListener(this);
	
	/**
	 * Rebuilds the shared messages list in place from the store for boxId and phone, formatting
	 * each message's time and display name. Afterwards every row of the thread is marked read and
	 * the adapter is notified.
	 */
	final void refreshMessageList() {
		int length = 0;
		this.messages.clear();
		JunkMessage[] junkmessages = this.database.getInboxMessagesByPhone(
			this.boxId, this.phone);
		if (junkmessages != null) {
			length = junkmessages.length;
			
			for (int i = 0; i < length; i++) {
				// fromType 3 marks a saved draft. Its smsStr goes back into the input and its id
				// into pendingMsgId, and it is not listed. Back deletes that id before saving a
				// new draft, which keeps one draft per thread.
				if (junkmessages[i].fromType == 3) {
					this.messageInput.setText(junkmessages[i].smsStr);
					this.pendingMsgId = junkmessages[i].id;
					junkmessages[i] = null;
				}
				else {
					
					SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",Locale.SIMPLIFIED_CHINESE);
					SimpleDateFormat monthFormat = new SimpleDateFormat("MM",Locale.SIMPLIFIED_CHINESE);
					SimpleDateFormat dayFormat = new SimpleDateFormat("dd",Locale.SIMPLIFIED_CHINESE);
					SimpleDateFormat switchDate = new SimpleDateFormat(
							this.getString(R.string.DATE_FORMAT),
							Locale.SIMPLIFIED_CHINESE);
					SimpleDateFormat switchTime = new SimpleDateFormat("H:mm ",
							Locale.SIMPLIFIED_CHINESE);
					
					Date currentDate = new Date();
					String formattedDate = null;
					// Year, month and day are compared. Example: on 5 March a message from 14:07
					// that day shows "14:07 ", while one from 4 March or a year before uses DATE_FORMAT.
					if ((yearFormat.format(currentDate).equals(yearFormat.format(junkmessages[i].timestamp)))
							&& (monthFormat.format(currentDate).equals(monthFormat.format(junkmessages[i].timestamp)))
							&& (dayFormat.format(currentDate).equals(dayFormat.format(junkmessages[i].timestamp))))
					{
						formattedDate = switchTime.format(junkmessages[i].timestamp);
					}
					if (formattedDate == null) {
						formattedDate = switchDate.format(junkmessages[i].timestamp);
					}
					
					junkmessages[i].setTimeText(formattedDate);
					String name = junkmessages[i].phoneStr;
					// If phoneStr holds a <...> tag, the name is the text before the first "<".
					// Example: "Alice<123>" gives "Alice".
					Pattern pat = Pattern.compile("<.+?>",Pattern.DOTALL);
					Matcher m = pat.matcher(junkmessages[i].phoneStr);
					if (m.find()){
						name = junkmessages[i].phoneStr.substring(0,junkmessages[i].phoneStr.indexOf("<"));
					}
					junkmessages[i].setName(name);
					this.messages.add(junkmessages[i]);
					junkmessages[i] = null;
				}
			}
		}
		try
		{
			// Doubling single quotes keeps the phone inside the quoted SQL literal. Example: a'b
			// becomes a''b.
			String safePhone = String.valueOf(this.phone).replace("'", "''");
			String strWhere = "purePhoneStr = '" + safePhone + "' and extBox = "
				+ this.boxId;
			ContentValues values = new ContentValues();
			values.put("flagRead", 1);
			// The where clause matches every row of this phone and box, the draft included; a
			// failure is only printed and the list is still refreshed.
			this.database.updateRows("Inbox", values, strWhere);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.messageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends strMessage to targetPhone. The sent broadcast carries the text under "smscontent" for
	 * the receiver registered in onResume.
	 */
	void sendSMS(String targetPhone, String strMessage) {
		Intent sentAction = new Intent("SENT_SMS_ACTION");
		Bundle bundle = new Bundle();
		bundle.putString("smscontent", strMessage);
		sentAction.putExtras(bundle);
		// A request code of its own keeps this send's text in its PendingIntent.
		PendingIntent sentIntent = PendingIntent.getBroadcast(getApplicationContext(), CryptoUtil.sentRequests++, sentAction, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent deliveredAction = new Intent("DELIVERED_SMS_ACTION");
		// With request code 0 and no flags, every send gets back the same delivery PendingIntent.
		PendingIntent deliveryIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, deliveredAction, 0);
		if (strMessage != null) {
			SmsManager smsManager = SmsManager.getDefault();
			// Text over 70 characters is split with divideMessage, unless it contains the
			// short-link prefix, in which case it goes out whole. Example: 150 characters without
			// the link are sent as several parts.
			if (strMessage.length() > 70 && strMessage.indexOf("http://s.shortlink.example/s/") < 0) {
				// only the first part carries the status intents
				boolean firstPart = true;
				for (String part : smsManager.divideMessage(strMessage)) {
					if (firstPart) {
						smsManager.sendTextMessage(targetPhone, null, part, sentIntent, deliveryIntent);
						firstPart = false;
						continue;
					}
					smsManager.sendTextMessage(targetPhone, null, part, null, null);
				}
			} else {
				smsManager.sendTextMessage(targetPhone, null, strMessage, sentIntent, deliveryIntent);
			}
			// After a send the input is cleared and made editable again, and the encrypt state
			// goes back to plain. A null message sends nothing and leaves the input as it was.
			this.messageInput.setText("");
			this.encryptedState = 0;
			this.encryptButton.setText(R.string.ENCRYPT);
			this.messageInput.setEnabled(true);
			this.messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	/**
	 * Request 16 is the password screen: 100 sets loginState 1, 101 sets 2, and any other result
	 * closes the thread. Results for any other request code close it too.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		if (16 == requestCode){
			if(100 == resultCode){
				this.loginState = 1;
			}else if (101 == resultCode){
				this.loginState = 2;
			}else{
				this.finish();
			}
		}else{
			this.finish();
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagelist);
		this.crypto = new CryptoUtil(this);
		Bundle localBundle = getIntent().getExtras();
		String name = "";
		String phone = "";
		if (localBundle != null){
			name = localBundle.getString("name");
			phone = localBundle.getString("phone");
			// Bundle.getInt returns 0 when "boxid" is missing, which replaces the default of 2.
			this.boxId = localBundle.getInt("boxid");
			this.fakeSms = localBundle.getBoolean("fakesms");
		}
		this.phone = phone;
		this.contactName = name;
		
		setTitle(name);
		this.databaseName = this.getString(R.string.DATABASE_NAME);
		this.database = new SmsStore( this, this.databaseName, this.dbVersion);
		this.database.open();
		this.messageListView = (ListView)findViewById(R.id.MsgList);
		this.messages = new ArrayList();
		this.messageAdapter = new SecMessageListAdapter(this, getBaseContext(),this.messages);
		this.messageListView.setAdapter(this.messageAdapter);
		this.messageListView.setOnItemClickListener(this.itemClickListener);
		this.messageListView.setOnItemLongClickListener(this.itemLongClickListener);
		this.sendButton = (Button)findViewById(R.id.btnSend);
		this.sendButton.setOnClickListener(this.sendListener);
		this.encryptButton = (Button)findViewById(R.id.btnEnc);
		this.encryptButton.setOnClickListener(this.encryptListener);
		this.messageInput = ((EditText)findViewById(R.id.txtSendSMS));
		String text = this.messageInput.getText().toString();
		// Send and encrypt start disabled while the input is empty.
		if ((text == null) || (text.compareTo("") == 0))
		{
			this.sendButton.setEnabled(false);
			this.encryptButton.setEnabled(false);
		}
		this.messageInput.addTextChangedListener(this.textWatcher);
		this.messageListView.setDivider(null);
	}

	protected void onDestroy()
	{
		if (this.database.isOpen())
			this.database.close();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// On Back, the old draft is deleted. Non-empty text with a known phone is then saved as a
		// fromType-3 draft whose phoneStr is "name<phone>" and whose extBox is the box id.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				if(pendingMsgId != -1){
					this.database.deleteInboxMessage(pendingMsgId);
				}
				String text = this.messageInput.getText().toString();
				JunkMessage localJunkMessage;
				if ((text != null) && (!text.equals("")) && (this.phone != null)
					&& (!this.phone.equals(""))){
					localJunkMessage = new JunkMessage();
					localJunkMessage.fromType = 3;
					localJunkMessage.flagRead = 1;
					localJunkMessage.phoneStr = (this.contactName + "<" + this.phone + ">");
					localJunkMessage.purePhoneStr = this.phone;
					localJunkMessage.smsStr = text;
					localJunkMessage.timestamp = Calendar.getInstance()
							.getTimeInMillis();
					localJunkMessage.extBox = this.boxId;
					this.database.insertInboxMessage(localJunkMessage);
					Toast.makeText(this, R.string.SMS_SAVEAS_DRAFT, Toast.LENGTH_SHORT).show();
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			return super.onKeyDown(keyCode, event);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause()
	{
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must stay paired with the registrations in onResume.
		unregisterReceiver(this.smsReceiver);
		super.onPause();
	}
	
	protected void onResume()
	{
		// One receiver handles three actions: the secret-message update broadcast and the sent and
		// delivered broadcasts that sendSMS requests.
		registerReceiver(this.smsReceiver, new IntentFilter(
				"com.dortarex.MobiMessage.SMS_SECUPDATE"));
		registerReceiver(this.smsReceiver, new IntentFilter(
				"SENT_SMS_ACTION"));
		registerReceiver(this.smsReceiver, new IntentFilter(
				"DELIVERED_SMS_ACTION"));
		NotificationManager nm = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel( 1111 );
		// 判断音乐是否播放
		try{
			MediaPlayer newSMS = new MediaPlayer();
			if(newSMS.isPlaying()){
				MediaPlayer.create(this, R.raw.big).stop();
			}
			newSMS.release();
		}catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Cleared before the refresh so it holds only a draft found by this refresh.
		this.pendingMsgId = -1;
		refreshMessageList();
		
		// Prompts only while not yet logged in and not opened for fakesms. It reads LoginType and
		// launches the password screen when that is 0 and store option 6 equals 1. The answer
		// arrives in onActivityResult under request 16.
		if ((this.loginState == 0) && (!this.fakeSms)){
			this.loginState = getSharedPreferences(
				"DortaRex_MobiMessage", Context.MODE_PRIVATE).getInt("LoginType", 0);
			if ((0 == this.loginState) 
					&& (1 == this.database.getKeyDWOption(6))){
				Intent localIntent = new Intent(this,
						ActivityPasswordMng.class);
				Bundle bundle = new Bundle();
				bundle.putInt("opentype", 2);
				bundle.putInt("pwdtype", 0);
				localIntent.putExtras(bundle);
				startActivityForResult(localIntent, 16);
			}
		}
		// 加密解密按钮显示处理
		if (this.messageInput.getText().toString().length() > 1){
			if((this.messageInput.getText().toString().indexOf("http://s.shortlink.example/s/") >= 0)
					|| this.messageInput.getText().toString().startsWith("QzMwMDAxM")){
				this.encryptButton.setText(R.string.DECRYPT);
				this.messageInput.setEnabled(false);
				encryptedState = 1;
			}
			else{
				this.encryptButton.setText(R.string.ENCRYPT);
				this.messageInput.setEnabled(true);
				messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
				encryptedState = 0;
			}
		}else{
			this.encryptButton.setText(R.string.ENCRYPT);
			this.messageInput.setEnabled(true);
			messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
			encryptedState = 0;
		}
		super.onResume();
	}
}
