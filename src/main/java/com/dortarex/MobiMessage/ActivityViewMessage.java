/*
 * Shows one stored message passed in through intent extras: its sender, receive time and text. The
 * options menu starts ActivityNewMessage to reply to the sender or to forward the text. It can
 * also ask before deleting the message by its id, using the database opened in onCreate and closed
 * in onDestroy. Each time the screen comes forward it cancels notification 1110.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityViewMessage extends Activity {
	/**
	 * msgId identifies the message for deletion; purePhone is the bare number used when replying,
	 * and phone is the sender text that is displayed.
	 */
	private int msgId = 0;
	private String phone = "";
	private String purePhone = "";
	private String smsContent = "";
	/**
	 * Time in milliseconds, formatted in onCreate.
	 */
	private Long msgDate;
	private LinearLayout rootLayout;
	private TextView phoneText;
	private TextView timeText;
	private TextView contentText;
	
	private String databaseName ="";
	private int databaseVersion = 1;
	SmsStore db = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewmessage);
		Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
        	msgId=bundle.getInt("msgid");
        	phone = bundle.getString("phone");
        	purePhone = bundle.getString("purePhone");
        	smsContent = bundle.getString("smscontent");
        	msgDate = bundle.getLong("msgdate");
        }

		phoneText = (TextView) findViewById(R.id.txtPhone);
		timeText = (TextView) findViewById(R.id.txtTime);
		contentText = (TextView) findViewById(R.id.txtMsg);
		rootLayout = (LinearLayout)this.findViewById(R.id.linearViewMsg);
		SimpleDateFormat CurrentMonth = new SimpleDateFormat("MM", Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat CurrentDay = new SimpleDateFormat("dd", Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat CurrentYear = new SimpleDateFormat("yyyy", Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat AnyYeardate = new SimpleDateFormat(this.getString(R.string.MSG_DATE));
		SimpleDateFormat AnyDaydate = new SimpleDateFormat("H:mm ",Locale.SIMPLIFIED_CHINESE);
		Date nowdate = new Date();
		// finaldate stays null unless the message falls on today's year, month and day, each
		// compared as formatted text; then only the time is shown, such as 9:05. Otherwise the
		// pattern from the MSG_DATE string resource is used.
		String finaldate = null;
		// 当天的短信只显示时间
		if (CurrentMonth.format(nowdate).equals(CurrentMonth.format(msgDate))&&CurrentDay.format(nowdate).equals(CurrentDay.format(msgDate))
				&&CurrentYear.format(nowdate).equals(CurrentYear.format(msgDate))){
			finaldate = AnyDaydate.format(msgDate);
		} 
		if(finaldate == null){
			finaldate = AnyYeardate.format(msgDate);
		}
		
		rootLayout.setBackgroundColor(Color.rgb(238, 253, 255));
		
		phoneText.setText(this.getString(R.string.MSG_FROM) + phone);
		contentText.setText(smsContent);
		timeText.setText(this.getString(R.string.MSG_RECEIVE_DATE) + finaldate);
		
		this.databaseName = this.getString(R.string.DATABASE_NAME);
		db = new SmsStore(ActivityViewMessage.this, databaseName, databaseVersion);
		// Opened after the views are filled; it stays open for the delete action and is closed in
		// onDestroy.
		db.open();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Ids 1 to 3 match the cases in onOptionsItemSelected; forward and delete share order 1.
		menu.add(0, 1, 0, R.string.REPLY).setIcon(android.R.drawable.sym_action_chat);
		menu.add(0, 2, 1, R.string.FORWARD).setIcon(android.R.drawable.ic_menu_set_as);
		menu.add(0, 3, 1, R.string.DELETE).setIcon(android.R.drawable.ic_menu_delete);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		if (db.isOpen())
			db.close();
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				// Reply opens type 2 with the sender's bare number and empty content; threadid -1
				// and parent 0 are passed the same way for reply and forward.
				case 1: {
					Intent newmsg = new Intent(ActivityViewMessage.this, ActivityNewMessage.class);
					Bundle children = new Bundle();
			        children.putInt("type", 2);
			        children.putInt("parent", 0);
					children.putString("phone", purePhone);
					children.putString("content", "");
					children.putInt("threadid", -1);
					newmsg.putExtras(children);
					startActivity(newmsg);
				}
					break;
				// Forward opens type 1 with the message text and no recipient.
				case 2: {
					String content = smsContent;
					Intent newmsg = new Intent(ActivityViewMessage.this, ActivityNewMessage.class);
					Bundle children = new Bundle();
					children.putInt("type", 1);
					children.putInt("parent", 0);
					children.putString("phone", "");
					children.putString("content", content);
					children.putInt("threadid", -1);
					newmsg.putExtras(children);
					startActivity(newmsg);				
				}
					break;
				// The delete runs only through DeleteMessageClickListener when the user confirms;
				// the message id is bound into it now.
				case 3: {
					int sms_id = msgId;
					AlertDialog.Builder ad = new AlertDialog.Builder(this);
					ad.setTitle(R.string.PROMPT);
					ad.setMessage(R.string.DELETE_SMS);
					ad.setPositiveButton(R.string.OK, new DeleteMessageClickListener(this, sms_id));
					ad.setNegativeButton(R.string.CANCEL, new ViewMessageDismissListener(this));
					ad.show();
				}
			}
			return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1110);
		super.onResume();
	}
}
