/*
 * Manages a list of phone entries kept in the local SmsStore as special-list kind 2. onCreate
 * opens the store, loads those entries into phoneList and shows them through WhiteListAdapter.
 * Contact-picker results add entries, or replace one, in memory only. The menu can clear the list,
 * and the Save item or the Back key hands the activity to WhiteListSaveThread while a progress
 * dialog shows. restoreMessages copies a number's locally stored messages back into the system SMS
 * provider.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityWhiteListMng extends Activity {
	
	/**
	 * Filled from a string resource in onCreate and passed with the version to SmsStore.
	 */
	private String databaseName  = "";
	private int databaseVersion  = 1;
	
	SmsStore smsDatabase;
	
	/**
	 * Raw list of BlackListEntry objects, shared with the adapter, so each change must be followed
	 * by notifyDataSetChanged for the screen to update.
	 */
	List phoneList;
	
	private Spinner enableSpinner;
	private Button globalSettingsButton;
	
	ProgressDialog progressDialog;
	
	private ListView listView;	
	TextView emptyView;
	WhiteListAdapter adapter;
	/**
	 * Position of the entry that a request-19 result replaces when its type extra is non-zero; the
	 * shown code only reads it.
	 */
	int selectedIndex;
	
	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
	
	/**
	 * Returns at once: the save runs on WhileListSaveThread's own thread, and the dialog is kept
	 * in progressDialog rather than closed here.
	 */
	private void startSync()
	{
		progressDialog = ProgressDialog.show(this,
				getString(R.string.WAITING), getString(R.string.LOADING));
		
		WhiteListSaveThread thread = new WhiteListSaveThread(this);
		thread.start();
		
		
	}
	
	/**
	 * Matches against getPhone(), which holds the number, because entries built here store the
	 * number with setPhone and the contact name with setName. The comparison is exact and
	 * case-sensitive, so callers format the number first.
	 */
	private boolean containsPhone(String phone)
	{
		boolean result = false;
		int len = phoneList.size();	
		for(int i = 0; i < len; i++)
		{
			BlackListEntry entry = (BlackListEntry)phoneList.get(i);
			if(0 == phone.compareTo(entry.getPhone()))
			{
				result   = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Clears first so a repeated call does not duplicate entries; a null result from the store
	 * leaves the list empty.
	 */
	private void loadPhoneList()
	{
		phoneList.clear();
		BlackListEntry[] entryList = smsDatabase.getSpecialListEntries(2);
		if(null != entryList)
		{
			int len = entryList.length;
			for(int i = 0; i < len; i++)
			{
				phoneList.add(entryList[i]);
			}
		}
	}

	
	
	/**
	 * Copies every local message stored under kind 5 for this number into the system provider,
	 * then deletes the local copies. Returns true only if no exception was thrown; a failure
	 * part-way leaves earlier inserts in place and the local rows undeleted.
	 */
	final boolean restoreMessages(String phone)
	{
		boolean result = false;
		
		try
		{
			JunkMessage[] list = smsDatabase.getInboxMessagesByPhone(5, phone);
			if(null != list)
			{
				int len = list.length;
				for(int i = 0; i < len; i++)
				{
					ContentValues values = new ContentValues();
					values.put("address", list[i].purePhoneStr);
					values.put("body", list[i].smsStr);
					values.put("date", list[i].timestamp);
					values.put("type", list[i].fromType);
					// rev_date is added only when CryptoUtil.isOmsSystem reports true.
					if (CryptoUtil.isOmsSystem(getBaseContext()))
					{
						values.put("rev_date", list[i].timestamp);
					}
					values.put("read", 1);
					
					// fromType 5 goes to the inbox URI and 2 to the sent URI; a message of any
					// other type is inserted nowhere but is still deleted below.
					if(5 == list[i].fromType)
						this.getContentResolver().insert(Uri.parse("content://sms//inbox"),values);
					
					if(2 == list[i].fromType)
						this.getContentResolver().insert(Uri.parse("content://sms//sent"),values);
				}
			}
			
			// Runs even when the lookup returned null.
			smsDatabase.deleteInboxMessages(-1, 5, phone);
			result=true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return result;			
			
			}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(18 == requestCode && Activity.RESULT_OK == resultCode)
		{
			Bundle extras = data.getExtras();
			if (null != extras)
			{
				String phone = extras.getString("TotalPhone");
				if (null != phone && 0 != phone.compareTo(""))
				{
					
					// entries are separated by commas, each as "name<number>"
					Pattern p = Pattern.compile(",");
		            Matcher m = p.matcher(phone);
		            // Only a string holding at least one comma is handled here. For example "Ann
		            // <123>, Bob<456>" splits into "Ann <123>" and " Bob<456>".
		            if(m.find())
		            {
		            String[] strArray = p.split(phone);
		            int leng = strArray.length;
		            for(int i=0; i<leng; i++)
		            {
		             	// Blank pieces, such as one left between two commas, are skipped.
		             	if (!strArray[i].equals(" ") && !strArray[i].equals(""))
		            	{
		             	Pattern tagPattern =Pattern.compile("<.+?>",Pattern.DOTALL);
		            	Matcher tagMatcher = tagPattern.matcher(strArray[i]);
		            	// A piece with no "<...>" is ignored. The name is the trimmed text before
		            	// the first '<' and the number the text up to the first '>', so "
		            	// Bob<456>" gives "Bob" and normalizePhone("456").
		            	if (tagMatcher.find()){
		            		String names = strArray[i].substring(0, strArray[i].indexOf("<")).trim();
		            		String phoneNumbers = CryptoUtil.normalizePhone(strArray[i].substring(strArray[i].indexOf("<")+1, strArray[i].indexOf(">")));
							// Compares the normalized number so the same number is not listed
							// twice.
							if (!containsPhone(phoneNumbers))
							{
								BlackListEntry entry = new BlackListEntry();
								entry.setName(names);
								entry.setPhone(phoneNumbers);
								entry.setType(2);
								
								phoneList.add(entry);
							}
						}
		            	}
		            }
		            adapter.notifyDataSetChanged();	
										
				}	
					
				}
			}
		}
		
		//选择特定联系人的短信息
		if(19 == requestCode && Activity.RESULT_OK == resultCode)
		{
			Bundle extras = data.getExtras();
			String phone  = extras.getString("TotalPhone");
			int type			     = extras.getInt("type");
			
			// A single "name<number>" string; unlike the comma branch, the name is not trimmed.
			if (null != phone && 0 != phone.compareTo(""))
			{
				//取出姓名和电话号码
				String names = phone.substring(0, phone.indexOf("<"));
        		String phoneNumbers = CryptoUtil.normalizePhone(phone.substring(phone.indexOf("<")+1, phone.indexOf(">")));
				// Type 0 appends a new kind-2 entry unless the number is already listed; any other
				// type overwrites the name and number of the entry at selectedIndex, keeping its
				// type.
				if(0 == type )
				{
					if (!containsPhone(phoneNumbers))
					{
						BlackListEntry entry = new BlackListEntry();
						entry.setName(names);
						entry.setPhone(phoneNumbers);
						entry.setType(2);
						
						phoneList.add(entry);
					}
				}
				else
				{
					BlackListEntry entry = (BlackListEntry)(phoneList.get(selectedIndex)); 
					entry.setName(names);
					entry.setPhone(phoneNumbers);

					phoneList.set(selectedIndex, entry);
				}
				
				adapter.notifyDataSetChanged();

			}
		}	
	}

	@Override	
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.vipmanage);	
		//set title
		setTitle(R.string.WHITE_MANAGE);
		
		databaseName			= getString(R.string.DATABASE_NAME);		
		
		// The store stays open for the activity's life and is closed in onDestroy.
		smsDatabase =new SmsStore(this, databaseName, databaseVersion);
		smsDatabase.open();
		
		//disable feature
		enableSpinner = (Spinner)findViewById(R.id.spinEnableVIP);
		globalSettingsButton  = (Button)findViewById(R.id.btnGlobalSettings);
		
		enableSpinner.setVisibility(View.GONE);
		globalSettingsButton.setVisibility(View.GONE);
		
		// Created before loadPhoneList and the adapter because both use this same list.
		phoneList = new ArrayList();		
		
		loadPhoneList();
		
		//initialize the listview
		adapter  = new WhiteListAdapter(this, this.getBaseContext(), phoneList);
		listView = (ListView)findViewById(R.id.VIPList);		
		listView.setAdapter(adapter);		
		listView.setOnItemClickListener(itemClickListener);		
		
		emptyView = (TextView)findViewById(R.id.txtNoVip);
		emptyView.setText(getString(R.string.HAVE_NO_WHITE));
		
		
	}

	@Override	
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Item ids 1 to 4 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.ADD_PHONENUM).setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, 2, 1, R.string.CLEAR_LIST).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, 3, 2, R.string.SAVE_LIST).setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, 4, 3, R.string.CANCEL).setIcon(android.R.drawable.ic_menu_revert);
		
		return super.onCreateOptionsMenu(menu);	
	}
	

	@Override
	protected void onDestroy() {
		if (smsDatabase.isOpen())
		{
			smsDatabase.close();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Back starts a save instead of leaving; returning true consumes the key even if startSync
		// throws.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			try
			{
				startSync();	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case 1:
		    {
		    AlertDialog.Builder builder=new AlertDialog.Builder(this);
		    builder.setTitle(R.string.OPERATE);
		    builder.setItems(R.array.MENU_SPECIALLIST, new MenuClickListener(this));
		    builder.show();
		    break;
            }
		case 2:
		{	
			// Clears only the in-memory list; stored entries change only when a save runs.
			phoneList.clear();
			adapter.notifyDataSetChanged();	
			
		if(0 >= phoneList.size())
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		
		break;
		}
		
		case 3:
		{
			startSync();
			break;
		}
		
		case 4:
		{
			// Leaves without starting a save, so unsaved changes are dropped.
			finish();
			break;
		}
		
		
	    default:
		{
			break;
		}	
   }	
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Shows the empty-list text when there are no entries and hides it otherwise.
		if(0 >= phoneList.size())
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
		}

		
		super.onResume();
	}	
	
	
	
	

}
