/*
 * Edits the forward list, which is the SmsStore special-list entries of type 6, together with an
 * on/off switch kept in the type-6 special option. Entries are loaded once into the forwards list
 * shown by ForwardListAdapter. They are added from a multi-contact picker (request 11) or a
 * single-entry editor (request 12) and stay only in memory until saveForwards runs from the back
 * key or the Save menu item. Saving rewrites the whole type-6 list, so anything not in forwards at
 * that moment is dropped from the database.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class ActivityForwardMsg extends Activity
{
	ForwardListAdapter adapter;
	TextView emptyText;
	/**
	 * Position in forwards of the row opened for editing. A request 12 result with a non-zero type
	 * overwrites that row, so the index must still be valid when the result arrives.
	 */
	int editIndex;
	/**
	 * Shared with the adapter, which shows changes after notifyDataSetChanged. It is the only copy
	 * that is edited before saving.
	 */
	List forwards;
	CryptoUtil dataHelper;
	SmsStore db;
	MobiSettings specOption;
	private Button globalSettingsButton;
	/**
	 * Becomes true in onCreate when the option is on, or through enableForward. No code here sets
	 * it back to false.
	 */
	boolean enabled = false;
	private ListView listView;
	private String dbName = "";
	private int dbVersion = 1;
	private Spinner enableSpinner;
	
	private AdapterView.OnItemClickListener itemClickListener = new ForwardMsgItemClickListener(this);
	
	private AdapterView.OnItemSelectedListener spinnerListener = new ForwardSpinnerListener(this);

	private View.OnClickListener buttonListener = new ForwardSettingsListener(this);
	
	private void saveForwards()
	{
		// Spinner position 0 means enabled and maps to consistentGlobal 1; position 1 maps to 0.
		// The option row is written only when its value actually changes.
		if (0 == enableSpinner.getSelectedItemPosition())
		{
			if (0 == specOption.getConsistentGlobal())
			{
				specOption.setConsistentGlobal(1);
				db.updateSpecialOption(specOption);
			}
		}
		else
		{
			if (1 == specOption.getConsistentGlobal())
			{
				specOption.setConsistentGlobal(0);
				db.updateSpecialOption(specOption);
			}
		}

		// 先清掉全部
		db.deleteSpecialListByType(6);
			
		// 重新加入
		int iCount = forwards.size();
		
		// Deleting then inserting makes the database match forwards exactly. An empty list leaves
		// no type-6 rows.
		for (int j = 0; j < iCount; j++)
		{
			BlackListEntry entry = (BlackListEntry)forwards.get(j);
			
			db.insertSpecialListEntry(entry);
		}
	}

	/**
	 * Entries keep the normalized phone number in the phone field and the display name in name,
	 * so duplicates are found by phone.
	 */
	private boolean containsNumber(String phone)
	{
		// Linear scan with compareTo, so a match needs the exact same string. Callers normalize
		// the number before calling.
		int count = forwards.size();
		
		for (int i = 0; i < count; i++)
		{
			if (phone.compareTo(((BlackListEntry)forwards.get(i)).getPhone()) == 0)
				return true;
		}
		
		return false;
	}
	
	private void loadForwards()
	{
		forwards.clear();
		
		// Type 6 selects the forward entries. A null result leaves the list empty.
		BlackListEntry[] blaEntries = db.getSpecialListEntries(6);

		if (blaEntries != null)
		{
			for (int i = 0; i < blaEntries.length; i++)
			{
				forwards.add(blaEntries[i]);
				
				blaEntries[i] = null;
			}
		}
	}
	
	static void enableForward(ActivityForwardMsg activity)
	{
		activity.enabled = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ( (11 == requestCode) && (RESULT_OK == resultCode) )
		{
			Bundle extras = data.getExtras();
        
        	if (null != extras)
        	{
        		// TotalPhone holds a comma-separated run of name <phone> items.
        		String TotalPhone = extras.getString("TotalPhone");
        		
        		if (!(null == TotalPhone || TotalPhone.compareTo("") == 0))
            	{
            		Pattern pattern = Pattern.compile(",");
                	Matcher matcher = pattern.matcher(TotalPhone);

                	// Only a string with at least one comma is parsed. A string without any comma
                	// adds nothing.
                	if (matcher.find())
            		{
            			// Limit 0 drops trailing empty strings, so a trailing comma leaves no
            			// empty last token.
            			String[] tokens = pattern.split(TotalPhone, 0);
            			
            			for (int i = 0; i < tokens.length; i++)
            			{
            				// Tokens that are empty or a single space are skipped. Other
            				// surrounding spaces are removed by the trim below.
            				if ((!tokens[i].equals(" ")) && (!tokens[i].equals("")))
            				{
            					pattern = Pattern.compile("<.+?>", Pattern.DOTALL);
            				    matcher = pattern.matcher(tokens[i]);
            				    
            					// A token needs a <...> part. For " Bob <777>" the name becomes
            					// "Bob" and the phone "777" before normalizing.
            					if (matcher.find())
            					{
            						String name = tokens[i].substring(0, tokens[i].indexOf("<")).trim();
            						String phone = tokens[i].substring(tokens[i].indexOf("<") + 1, tokens[i].indexOf(">"));

            						phone = CryptoUtil.normalizePhone(phone);

            						// Duplicates are checked against the normalized number,
            						// including numbers added earlier in the same loop.
            						if (false == containsNumber(phone))
                                	{
                                		BlackListEntry blackListEntry = new BlackListEntry();
                                		
                                		blackListEntry.setName(name);
                            			// Picker entries get extBox 2 and the fake number and fake
                            			// SMS labels.
                            			blackListEntry.setExtBox(2);
                            			blackListEntry.setPhone(phone);
                            			blackListEntry.setType(6);
                            			blackListEntry.setFakeNumber(getString(R.string.FAKE_NUMBER));
                            			blackListEntry.setFakeSms(getString(R.string.FAKE_SMS));

                            			forwards.add(blackListEntry);
                                	}
            					}
            				}
            			}
            			
            			// Runs once after the loop, and only when the string held a comma.
            			adapter.notifyDataSetChanged();
            		}
            	}
        	}
		}
	    if ((12 == requestCode) && (RESULT_OK == resultCode))
		{
			Bundle extras = data.getExtras();
			
			// Request 12 carries one name <phone> item plus every per-entry setting. Keys such as
			// sepcsound must match the ones the editor sends.
			String totalPhone = extras.getString("TotalPhone");
			int openType = extras.getInt("type");
			int consistentGlobal = extras.getInt("consistentglobal");
			int extBox = extras.getInt("extbox");
			int vibrate = extras.getInt("vibrate");
			int mute = extras.getInt("mute");
			int ntfType = extras.getInt("ntftype");
			int isFake = extras.getInt("isfake");
			String fakeNumber = extras.getString("fakenumber");
			String fakeSms = extras.getString("fakesms");
			int specialSound = extras.getInt("sepcsound");
			String vipSound = extras.getString("vipsound");
			int consistentSys = extras.getInt("consistentsys");
			
			if (!(null == totalPhone || totalPhone.compareTo("") == 0))
        	{
            	// Unlike request 11, the name here is not trimmed, so a space before '<' stays in
            	// it.
            	String name = totalPhone.substring(0, totalPhone.indexOf("<"));
            	String phone = totalPhone.substring(totalPhone.indexOf("<") + 1, totalPhone.indexOf(">"));
            	
            	phone = CryptoUtil.normalizePhone(phone);

				// Type 0 adds a new entry unless its number is already listed. Any other type
				// overwrites the row at editIndex without a duplicate check.
				if (0 == openType)
				{
					if (false == containsNumber(phone))
					{
						BlackListEntry blackListEntry = new BlackListEntry();
						
						blackListEntry.setName(name);
						blackListEntry.setPhone(phone);
						blackListEntry.setType(6);
						blackListEntry.setConsistentGlobal(consistentGlobal);
						blackListEntry.setExtBox(extBox);
						blackListEntry.setVibrate(vibrate);
						blackListEntry.setMute(mute);
						blackListEntry.setNtfType(ntfType);
						blackListEntry.setIsFake(isFake);
						blackListEntry.setFakeNumber(fakeNumber);
						blackListEntry.setFakeSms(fakeSms);
						blackListEntry.setSpecialSound(specialSound);
						blackListEntry.setVipSound(vipSound);
						blackListEntry.setConsistentSys(consistentSys);
						
						forwards.add(blackListEntry);
					}
				}
				else
				{
					// The entry is changed in place, and set writes the same object back.
					BlackListEntry blackListEntry = (BlackListEntry)forwards.get(editIndex);
	            	
					blackListEntry.setName(name);
					blackListEntry.setPhone(phone);
	            	blackListEntry.setConsistentGlobal(consistentGlobal);
	            	blackListEntry.setExtBox(extBox);
	            	blackListEntry.setVibrate(vibrate);
	            	blackListEntry.setMute(mute);
	            	blackListEntry.setNtfType(ntfType);
					blackListEntry.setIsFake(isFake);
					blackListEntry.setFakeNumber(fakeNumber);
					blackListEntry.setFakeSms(fakeSms);
	    			blackListEntry.setSpecialSound(specialSound);
	    			blackListEntry.setVipSound(vipSound);
	    			blackListEntry.setConsistentSys(consistentSys);
	            	
	            	forwards.set(editIndex, blackListEntry);
				}

				adapter.notifyDataSetChanged();
        	}
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vipmanage);
		setTitle(R.string.FORWARD_MANAGE);
		
		dataHelper = new CryptoUtil(this);
		
		dbName = getString(R.string.DATABASE_NAME);
		db = new SmsStore(this, dbName, dbVersion);
		db.open();
		
		enableSpinner = (Spinner)findViewById(R.id.spinEnableVIP);
		globalSettingsButton = (Button)findViewById(R.id.btnGlobalSettings);
		emptyText = (TextView)findViewById(R.id.txtNoVip);
		listView = (ListView)findViewById(R.id.VIPList);
		// Created before loadForwards, which clears and fills it.
		forwards = new ArrayList();

		Context context = getBaseContext();

		loadForwards();
		
		adapter = new ForwardListAdapter(this, context, forwards);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		globalSettingsButton.setOnClickListener(buttonListener);
		// The button has a listener but starts invisible, and nothing here makes it visible.
		globalSettingsButton.setVisibility(Button.INVISIBLE);
		
		String[] enable = this.getResources().getStringArray(R.array.ENABLE_FORWARD);
		ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.spinneritem, enable);
		enableSpinner.setAdapter(spinnerAdapter);
		// Read after the spinner adapter is set, because the selection below needs its entries.
		// Type 6 pairs this option with the type-6 list.
		specOption = db.getSpecialOption(6);
		
		if (1 == specOption.getConsistentGlobal())
		{
			enableSpinner.setSelection(0);
			enabled = true;
		}
		else
		{
			enableSpinner.setSelection(1);
		}
		
		enableSpinner.setOnItemSelectedListener(spinnerListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids FIRST to FIRST+3 map to add, clear, save and cancel in onOptionsItemSelected.
		menu.add(0, Menu.FIRST, 0, R.string.ADD_PHONENUM).setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, Menu.FIRST + 1, 1, R.string.CLEAR_LIST).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, Menu.FIRST + 2, 2, R.string.SAVE_LIST).setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, Menu.FIRST + 3, 3, R.string.CANCEL).setIcon(android.R.drawable.ic_menu_revert);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		if (db.isOpen())
		{
			db.close();
		}

		super.onDestroy();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if(keyCode == KeyEvent.KEYCODE_BACK)
        {
    		// If saving throws, the stack trace is printed and the activity stays open, but the
    		// back key is still consumed.
    		try
    		{
    			saveForwards();
    			
    			finish();
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case Menu.FIRST:
				{
					AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
					menuBuilder.setTitle(R.string.OPERATE);
					// The add choices go to ForwardMsgMenuListener, which receives this activity.
					menuBuilder.setItems(R.array.MENU_SPECIALLIST, new ForwardMsgMenuListener(this));
					
					menuBuilder.show();
				}
				break;
			case Menu.FIRST + 1:
				// Clears only the in-memory list; the database keeps the entries until a later
				// save. The size is 0 right after this, so the empty label always shows.
				forwards.clear();
	    	
				adapter.notifyDataSetChanged();
	    	
				if (forwards.size() <= 0)
				{
					emptyText.setText(R.string.HAVE_NO_FORWARD);
					emptyText.setVisibility(View.VISIBLE);
				}
				break;
			case Menu.FIRST + 2:
				// 保存
				saveForwards();
			case Menu.FIRST + 3:
				// 退出
				finish();
				break;
		}
	
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// On return from a picker, onActivityResult runs before onResume, so this label already
		// reflects entries added there.
		if (forwards.size() <= 0)
		{
			emptyText.setText(R.string.HAVE_NO_FORWARD);
			emptyText.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyText.setVisibility(View.GONE);
		}
		
		super.onResume();
	}
}
