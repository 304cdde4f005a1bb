/*
 * Manages the reply list: phone entries of special-list type 7, plus an on/off switch kept as the
 * consistentGlobal flag of the type-7 special option. onCreate copies the stored entries into
 * replyList, which VipListAdapter shows. Picker results (request 11) and editor results (request
 * 12) change only that in-memory list. saveReplyList writes the switch and rewrites every type-7
 * row, and it runs only from the Save menu item or the Back key. Cancel and Clear never touch
 * storage by themselves.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityReplyMsg extends Activity {
	SmsStore messageDao;
	CryptoUtil	cryptoHelper;
	VipListAdapter replyAdapter;
	private Spinner enableSpinner;
	/**
	 * Set from the stored option in onCreate and by setReplyEnabled; the listeners outside this
	 * class read it.
	 */
	boolean replyEnabled = false;
	private Button globalSettingsButton;
	private ListView replyListView;
	TextView emptyText;
	MobiSettings specSettings = null;
	List replyList;
	/**
	 * List position of the entry opened for editing; a request-12 result with a non-zero type
	 * overwrites the entry at this index.
	 */
	int editIndex;
	
	private String dbName = "";
	private int dbVersion = 1;
	
	private ListView.OnItemClickListener itemClickListener = new ReplyItemClickListener(this);
	
	private AdapterView.OnItemSelectedListener spinnerListener = new ReplyModeSelectListener(this);
	
	private View.OnClickListener buttonListener = new OpenVipSettingsListener(this);

	/**
	 * Spinner position 0 maps to consistentGlobal 1 and any other position to 0; the option is
	 * written only when it changes. All type-7 rows are then deleted and every entry is
	 * re-inserted in list order, so storage mirrors the list and an empty list leaves no rows.
	 */
	private void saveReplyList() {
		if (enableSpinner.getSelectedItemPosition() == 0) {	// On
			if (specSettings.getConsistentGlobal() == 0) {
				specSettings.setConsistentGlobal(1);
				messageDao.updateSpecialOption(specSettings);
			}
		}
		else {												// Off
			if (1 == specSettings.getConsistentGlobal()) {
				specSettings.setConsistentGlobal(0);
				messageDao.updateSpecialOption(specSettings);
			}
		}
		messageDao.deleteSpecialListByType(7);
		int size = replyList.size();
		for (int i=0; i<size; i++) {
			BlackListEntry entry = (BlackListEntry)replyList.get(i);
			messageDao.insertSpecialListEntry(entry);
		}
	}
	
	/**
	 * Exact string comparison; callers pass normalizePhone results, so for example "12345" and
	 * "123 45" only match if normalisation makes them equal.
	 */
	private boolean containsPhone(String phone) {
		int size = replyList.size();
		for (int i=0; i<size; i++) {
			if (phone.compareTo(((BlackListEntry)replyList.get(i)).getPhone()) == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears the list first so reloading never duplicates entries; a null result leaves it empty.
	 */
	private void loadReplyList() {
		replyList.clear();
		
		BlackListEntry[] entries = messageDao.getSpecialListEntries(7);
		if (entries != null) {
			for (int i=0; i<entries.length; i++) {
				replyList.add(entries[i]);
				entries[i] = null;
			}
		}
	}
	
	static void setReplyEnabled(ActivityReplyMsg activity) {
		activity.replyEnabled = true;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
		// Request 11 parses TotalPhone as comma-separated "name<phone>" tokens, and only when it
		// contains a comma. For example, "Ann<12345>,Bob<678>," adds Ann/12345 and Bob/678 unless
		// a phone is already listed, while "Ann<12345>" alone adds nothing. Blank tokens and
		// tokens without angle brackets are skipped.
		case 11:
			{
				if(RESULT_OK == resultCode)
				{
					Bundle bundle = data.getExtras();	    
				    if(bundle != null)
				    {
				    	String phoneStr = bundle.getString("TotalPhone"); 
				    	if (phoneStr != null && phoneStr.compareTo("")!=0) {
				    		Pattern pattern = Pattern.compile(",");
				    		Matcher matcher = pattern.matcher(phoneStr);
				    		if (matcher.find()) {
				    			String[] tokens = pattern.split(phoneStr, 0);
				    			for(int i=0; i<tokens.length; i++){
				    				if (tokens[i].equals(" ") || tokens[i].equals("")) {
				    					continue;
				    				}
				    				Pattern p = Pattern.compile("<.+?>", Pattern.DOTALL);
				    				Matcher m = p.matcher(tokens[i]);
				    				if (m.find()) {
				    					// The name is the trimmed text before the first "<"; the
				    					// phone is the text between the first "<" and the first
				    					// ">", normalised.
				    					String name = tokens[i].substring(0, tokens[i].indexOf("<")).trim();
				    					String phone = CryptoUtil.normalizePhone(tokens[i].substring(tokens[i].indexOf("<") + 1, tokens[i].indexOf(">")));
				    					if (!containsPhone(phone)) {
					    					BlackListEntry blackListEntry	= new BlackListEntry();
					    					
					    					blackListEntry.setName(name);
					    					blackListEntry.setPhone(phone);
					    					// New picked entries get extBox 2 and the fake number
					    					// and text from resources.
					    					blackListEntry.setExtBox(2);
					    					blackListEntry.setType(7); // 7: reply entry
					    					blackListEntry.setFakeNumber(getString(R.string.FAKE_NUMBER));
											blackListEntry.setFakeSms(getString(R.string.FAKE_SMS));
											replyList.add(blackListEntry);
				    					}
				    				}
				    			}
				    			replyAdapter.notifyDataSetChanged();
				    		}
				    	}
				    }
				}
			}
			break;
		// Request 12 comes from the entry editor: type 0 adds a new entry if its phone is not
		// listed yet, and any other type overwrites every field of the entry at editIndex without
		// a duplicate check. Keys such as "sepcsound" must match the editor's spelling exactly.
		case 12:
			{
				if(RESULT_OK == resultCode)
				{
					Bundle bundle = data.getExtras();	    
					
					String totalPhone = bundle.getString("TotalPhone");
					int openType = bundle.getInt("type");
					int consistentGlobal = bundle.getInt("consistentglobal");
					
					int extbox = bundle.getInt("extbox"); 
					int vibrate = bundle.getInt("vibrate"); 
					int mute = bundle.getInt("mute"); 
					int ntfType =  bundle.getInt("ntftype"); 
					
					int isFake = bundle.getInt("isfake"); 
					String fakeNumber = bundle.getString("fakenumber");
					String fakeSms = bundle.getString("fakesms");
					
					int specialSound =  bundle.getInt("sepcsound"); 
					String vipSound = bundle.getString("vipsound"); 
					int consistentSys =  bundle.getInt("consistentsys");
					    
				    if( totalPhone != null && totalPhone.compareTo("") != 0) {
				    	
				    	// Unlike the picker path, this name is not trimmed.
				    	String name = totalPhone.substring(0, totalPhone.indexOf("<"));
				    	String phone = CryptoUtil.normalizePhone(totalPhone.substring(totalPhone.indexOf("<") + 1, totalPhone.indexOf(">")));
				    	if (openType == 0) {

				    		if (!containsPhone(phone)) {
				    			BlackListEntry blackListEntry	= new BlackListEntry();
				    			blackListEntry.setName(name);
				    			blackListEntry.setPhone(phone);
				    			blackListEntry.setType(7); // 7: reply entry
				    			blackListEntry.setConsistentGlobal(consistentGlobal);
				    			blackListEntry.setExtBox(extbox);
				    			blackListEntry.setVibrate(vibrate);
				    			blackListEntry.setMute(mute);
				    			blackListEntry.setNtfType(ntfType);
				    			blackListEntry.setIsFake(isFake);
				    			blackListEntry.setFakeNumber(fakeNumber);
				    			blackListEntry.setFakeSms(fakeSms);
				    			blackListEntry.setSpecialSound(specialSound);
				    			blackListEntry.setVipSound(vipSound);
				    			blackListEntry.setConsistentSys(consistentSys);
				    			replyList.add(blackListEntry);
				    		}
				    	}
				    	else
				    	{
				    		BlackListEntry blackListEntry = (BlackListEntry) replyList.get(editIndex);
				    		blackListEntry.setName(name);
				    		blackListEntry.setPhone(phone);
				    		blackListEntry.setConsistentGlobal(consistentGlobal);
				    		blackListEntry.setExtBox(extbox);
				    		blackListEntry.setVibrate(vibrate);
				    		blackListEntry.setMute(mute);
				    		blackListEntry.setNtfType(ntfType);
				    		blackListEntry.setIsFake(isFake);
				    		blackListEntry.setFakeNumber(fakeNumber);
				    		blackListEntry.setFakeSms(fakeSms);
				    		blackListEntry.setSpecialSound(specialSound);
				    		blackListEntry.setVipSound(vipSound);
				    		blackListEntry.setConsistentSys(consistentSys);
				    		replyList.set(editIndex, blackListEntry);
				    	}

				    	replyAdapter.notifyDataSetChanged();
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
	    
	    setContentView(R.layout.vipmanage);
	    
	    setTitle(R.string.REPLY_MANAGE);
	    
	    cryptoHelper = new CryptoUtil(this);
	    
	    dbName = getString(R.string.DATABASE_NAME);
	    messageDao = new SmsStore(this, dbName, dbVersion);
	    messageDao.open();
	    
	    enableSpinner = (Spinner)findViewById(R.id.spinEnableVIP);
	    globalSettingsButton = (Button)findViewById(R.id.btnGlobalSettings);
	    emptyText = (TextView)findViewById(R.id.txtNoVip);
	    replyListView = (ListView)findViewById(R.id.VIPList);
	    
	    // Raw list of BlackListEntry objects, shared by reference with the adapter, so changing it
	    // and then calling notifyDataSetChanged refreshes the view.
	    replyList  = new ArrayList();
	    
		loadReplyList();
		replyAdapter = new VipListAdapter(this, getBaseContext(), replyList);
	    replyListView.setAdapter(replyAdapter);
	    
	    replyListView.setOnItemClickListener(itemClickListener);
	    
	    globalSettingsButton.setOnClickListener(buttonListener);
	    // The button has a listener but stays hidden on this screen.
	    globalSettingsButton.setVisibility(View.INVISIBLE);
	    
		String[] EnableArray = getResources().getStringArray(R.array.ENABLE_REPLY);
		
		ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.spinneritem, EnableArray);
		
		enableSpinner.setAdapter(spinnerAdapter);
		
		// The stored option decides the starting position: consistentGlobal 1 selects On (position
		// 0) and sets replyEnabled, anything else selects Off.
		specSettings = messageDao.getSpecialOption(7);
		if (1 == specSettings.getConsistentGlobal()) {
			enableSpinner.setSelection(0);
			replyEnabled = true;
		}
		else {
			enableSpinner.setSelection(1);
		}
		enableSpinner.setOnItemSelectedListener(spinnerListener);
	}
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 are the ones handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.ADD_PHONENUM)
				.setIcon(android.R.drawable.ic_menu_add);
       		menu.add(0, 2, 1, R.string.CLEAR_LIST)
       				.setIcon(android.R.drawable.ic_menu_delete);
       		menu.add(0, 3, 2, R.string.SAVE_LIST)
       				.setIcon(android.R.drawable.ic_menu_save);
       		menu.add(0, 4, 3, R.string.CANCEL)
       				.setIcon(android.R.drawable.ic_menu_revert);
		
		return super.onCreateOptionsMenu(menu);
    }
	
	
	@Override
	protected void onDestroy() {
		
		if (messageDao.isOpen()) {
			messageDao.close();
		}
		
		super.onDestroy();
	}


	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always saves and closes and is reported as handled, even when saving throws, so
		// super.onKeyDown is not called for it.
		boolean rtn = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				
				saveReplyList();
				finish();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			rtn = true;
		}
        return rtn ? rtn : super.onKeyDown(keyCode, event);
    }

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case 1:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle(R.string.OPERATE);
	            
	            // The chosen action from MENU_SPECIALLIST is carried out by ReplyMenuListener.
	            builder.setItems(R.array.MENU_SPECIALLIST, new ReplyMenuListener(this));
	            
	            builder.show();
	    
			}
			break;
		case 2:
			{
				// Clears only the in-memory list; storage changes only if Save or Back follows.
				replyList.clear();
				replyAdapter.notifyDataSetChanged();
				if ( replyList.size() <= 0 ) {
					emptyText.setText(R.string.HAVE_NO_REPLY);
					emptyText.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 3:
			saveReplyList();
			// fall through: close after saving
		case 4:
			// Cancel closes without saving; execution then falls into default, which does nothing.
			finish();
			
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		// Shows the empty-list text whenever the screen returns with no entries, and hides it
		// otherwise.
		if ( replyList.size() <= 0 ) {
			emptyText.setText(R.string.HAVE_NO_REPLY);
			emptyText.setVisibility(View.VISIBLE);
		}else{
			emptyText.setVisibility(View.GONE);
		}
		super.onResume();
	}
}
