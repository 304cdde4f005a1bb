/*
 * Shows the mail boxes in a list and chooses which ones from the stored "LoginType" preference and
 * store option 6. The list object is shared with the adapter: onPause empties it and onResume
 * refills it, each time followed by notifyDataSetChanged. Pressing Back writes LoginType 0 back to
 * the preferences.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySecMailBox extends Activity {
	
    private SmsStore database;
    private String databaseName = "";
	private int dbVersion = 1;
	
	/**
	 * The same list instance is held by the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	List mailItems;
	private ListView listView;
	private int loginType = 0;
	private MailBoxListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener = new MailBoxItemClickListener(this);
	
	protected void onCreate(Bundle savedInstanceState){
		
		setContentView(R.layout.threadlist);
		this.databaseName = this.getString(R.string.DATABASE_NAME);
		this.database = new SmsStore(this,this.databaseName,this.dbVersion);
		this.database.open();
		this.mailItems = new ArrayList();
		this.adapter = new MailBoxListAdapter( this, getBaseContext(), this.mailItems);
		this.listView = ((ListView)findViewById(R.id.listThread));
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
		
		LinearLayout ad = (LinearLayout)findViewById(R.id.adsLayout);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		ad.addView(adView);
		AdRequest adRequest = new AdRequest();
		adRequest.a();
		adView.loadAd(adRequest);

		super.onCreate(savedInstanceState);
		
	}
	protected void onDestroy()
	{
		if (this.database.isOpen())
			this.database.close();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Resetting LoginType to 0 means the next onResume, here or in other screens reading
			// this preference, starts from the logged-out value.
			SharedPreferences.Editor localEditor = getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE).edit();
			localEditor.putInt("LoginType", 0);
			localEditor.commit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The list is emptied while paused; onResume rebuilds it.
	 */
	protected void onPause()
	{
		this.mailItems.clear();
		this.adapter.notifyDataSetChanged();
		super.onPause();
	}
	
	protected void onResume(){
		
		this.loginType = getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE).
				getInt("LoginType", 0);
		// With no login and option 6 equal to 0, the screen acts as loginType 2. If loginType is
		// still 0 after this, the block below is skipped and the list stays empty as onPause left
		// it.
		if ((this.loginType == 0) && (this.database.getKeyDWOption(6) == 0))
		{
			this.loginType = 2;
		}
		if (this.loginType != 0)
		{
			this.mailItems.clear();
			BoxInfo[] boxes = null;
			// The default box, when present, is always listed first.
			BoxInfo boxInfoDef = this.database.getDefaultBox();
			if (boxInfoDef != null)
				this.mailItems.add(boxInfoDef);
			if (this.loginType == 0)
				boxes = this.database.getBoxes(0);
			// loginType 1 lists getBoxes(-1) and 2 lists getBoxes(1); any other non-zero value
			// lists only the default box.
			if (1 == this.loginType)
				boxes = this.database.getBoxes(-1);
			if (2 == this.loginType){
				boxes = this.database.getBoxes(1);
			}
			if (boxes != null){
				for (int j = 0; j < boxes.length; j++){
					this.mailItems.add(boxes[j]);
				}
			}
			this.adapter.notifyDataSetChanged();
		}
		super.onResume();
		
	}
}
