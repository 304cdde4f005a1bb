/*
 * Lets the user keep a list of special-list entries of type 5. The entries are loaded from
 * SmsStore into the in-memory vipItems list, which a VipListAdapter2 shows on screen. Entries are
 * added or edited through results from other activities (request codes 11 and 12), and the options
 * menu can clear or save them. The back key also saves, through a VipSaveThread behind a progress
 * dialog. The spinner mirrors the consistentGlobal flag of special option 5, and importMessages
 * copies matching system messages into the app inbox before deleting them at the source. The
 * database is opened in onCreate and closed in onDestroy.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

public class ActivityVIPMng extends Activity {
	/**
	 * Opened in onCreate and closed in onDestroy; the other methods here read from it and assume
	 * it is open.
	 */
	SmsStore db = null;
	CryptoUtil phoneUtils = null;
	TextView noVipText;
	Spinner enableSpinner;
	private Button globalSettingsButton;
	private ListView vipList;
	/**
	 * Raw list of BlackListEntry objects; the same list instance is handed to the adapter, so
	 * edits here appear once notifyDataSetChanged is called.
	 */
	List vipItems;
	VipListAdapter2 vipAdapter;
	ProgressDialog progressDialog;
	/**
	 * Position of the entry being edited; the non-zero open type of request 12 overwrites the
	 * entry at this index, so it must be valid when that result arrives.
	 */
	int selectedIndex;

	/**
	 * Global options for id 5, read in onCreate and re-read in onResume; importMessages takes the
	 * target box from here when an entry follows the global setting.
	 */
	MobiSettings vipSettings;
	private String databaseName ="";
	private int databaseVersion = 1;
	boolean vipEnabled = false;
	
	
	/**
	 * The dialog is shown before the thread starts so it is on screen while the save runs, and it
	 * is kept in a field rather than a local so it stays reachable after this method returns.
	 */
	private void saveVipList() {
		progressDialog = ProgressDialog.show(ActivityVIPMng.this, getString(R.string.WAITING), getString(R.string.LOADING));
		new VipSaveThread(ActivityVIPMng.this).start();
	}
		
	
	/**
	 * Exact string match against each entry's phone, so callers normalize the number with
	 * CryptoUtil.normalizePhone first; an empty list returns false.
	 */
	private boolean containsPhone(String number){
		int size = vipItems.size();
		for (int i=0; i<size; i++)
		{
			BlackListEntry item = (BlackListEntry)vipItems.get(i);
			if (number.compareTo(item.getPhone()) == 0)
				return true;
		}
			
		return false;
	}

	
	private AdapterView.OnItemClickListener itemClickListener = new VipItemClickListener(this);


	private AdapterView.OnItemSelectedListener itemSelectedListener = new VipSpinnerSelectListener(this);

	private View.OnClickListener buttonClickListener = new VipSettingsClickListener(this);
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.ADD_PHONENUM).setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, 2, 1, R.string.CLEAR_LIST).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, 3, 2, R.string.SAVE_LIST).setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, 4, 3, R.string.CANCEL).setIcon(android.R.drawable.ic_menu_revert);
	    
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipmanage);
		setTitle(R.string.VIP_MANAGE);
		
		
		phoneUtils=new CryptoUtil(this);
		
		this.databaseName = this.getString(R.string.DATABASE_NAME);
		// Opened before reloadVipList and getSpecialOption below, which both read from it.
		db = new SmsStore(ActivityVIPMng.this, databaseName, databaseVersion);
		db.open();
		enableSpinner = (Spinner)findViewById(R.id.spinEnableVIP);
		globalSettingsButton = (Button)findViewById(R.id.btnGlobalSettings);
		noVipText = (TextView)findViewById(R.id.txtNoVip);
		vipList = (ListView)findViewById(R.id.VIPList);
		// Must exist before reloadVipList fills it and before the adapter is built on the same
		// list.
		vipItems = new ArrayList();		

		reloadVipList();
	
		vipAdapter = new VipListAdapter2(ActivityVIPMng.this, getBaseContext(), vipItems);
		vipList.setAdapter(vipAdapter);     
		vipList.setOnItemClickListener(itemClickListener);
		globalSettingsButton.setOnClickListener(buttonClickListener);
			
		String[] arrayVipEnabled = getResources().getStringArray(R.array.ENABLE_VIP);
		ArrayAdapter adapterVipEnabled = new ArrayAdapter(this, R.layout.spinneritem, arrayVipEnabled);
		enableSpinner.setAdapter(adapterVipEnabled);
		// A consistentGlobal of 1 selects the first spinner entry and sets vipEnabled; any other
		// value selects the second entry.
		vipSettings = db.getSpecialOption(5);
		if (1 == vipSettings.getConsistentGlobal()){
			enableSpinner.setSelection(0);
			vipEnabled = true;
		}
		else{
			enableSpinner.setSelection(1);
		}
		// Attached only after the selection already mirrors the stored option.
		enableSpinner.setOnItemSelectedListener(itemSelectedListener);
	}
		
		
	/**
	 * Replaces the list contents with the stored type-5 entries; a null result leaves the list
	 * empty. Array slots are nulled as they are copied, so the array holds no references
	 * afterwards.
	 */
	private void reloadVipList() {

		vipItems.clear();
		BlackListEntry[] items = db
				.getSpecialListEntries(5);
		if (items != null) {

			for (int i = 0; i < items.length; i++) {
				vipItems.add(items[i]);
				items[i] = null;
			}
		}
	}
		
	final boolean importMessages(String number, String contactName) {
		Uri SMS_SUMMARY_URI = Uri.parse("content://message_summary/");
        Uri SMS_URI = Uri.parse("content://sms");
        String SMS_ADDRESS = "address";
		String SMS_DATE = "date";
		String SMS_BODY = "body";
		String SMS__ID = "_id";
		String SMS_TYPE = "type";
		String SMS_READ = "read";
		
		String MMS_READ = "read";
        String MMS__ID = "mid";
        String MMS_SUBJECT = "text_body";
        String MMS_ADDRESS = "address";
        String MMS_DATE = "date";
        String MMS_BOX_ID = "folder_id";
        
        ContentValues cv=null;
        
        String[] projection = new String[] {SMS__ID, SMS_ADDRESS, SMS_BODY, SMS_DATE,SMS_TYPE,SMS_READ};
        String[] projection2 = new String[] {MMS__ID,MMS_ADDRESS,MMS_SUBJECT,MMS_DATE,MMS_BOX_ID,MMS_READ};
		// LIKE with wildcards on both sides matches substrings, so number 123 also matches the
		// address 0123456.
		String smssql = SMS_ADDRESS+ " like ?";
		String[] smsArgs = new String[] {"%" + number + "%"};
		String mmsWhere = MMS_ADDRESS+ " like ?";
		boolean ret = true;
		boolean haveHTC = CryptoUtil.isOmsSystem(ActivityVIPMng.this
				.getBaseContext());
		// Per-entry settings for this number, used below to choose the target box.
		BlackListEntry vip = db.getSpecialListEntry(number, 5);
		Cursor cursor = null;
		try{
			 if (haveHTC)
				 cursor = this.getBaseContext().getContentResolver().query(SMS_SUMMARY_URI, projection2, mmsWhere, smsArgs, SMS_DATE+ " DESC");
			 else
				 cursor =this.getBaseContext().getContentResolver().query(SMS_URI, projection, smssql, smsArgs, SMS_DATE+ " DESC");
			 // A null cursor and an empty result both return false without touching either store.
			 if (cursor == null || !cursor.moveToFirst())
				 	ret = false;
			 else{
				  do{ 
					  
					if (haveHTC){// 将短信息与彩信插入系统短信箱
						// Columns are read by position, so they follow the order of projection2:
						// id, address, text body, date, folder id, read.
						cv = new ContentValues();
						cv.put("_id", cursor.getInt(0));
						cv.put("address", cursor.getString(1));
						cv.put("body", cursor.getString(2));
						cv.put("date", cursor.getLong(3));
						cv.put("type", cursor.getInt(4));
						cv.put("read", cursor.getInt(5));
					  
						this.getContentResolver().insert(Uri.parse("content://sms/"), cv);
					} 
					  
					JunkMessage message = new JunkMessage();
					message.phoneStr = cursor.getString(1);
					message.purePhoneStr = number;
					message.smsStr = cursor.getString(2);
					message.timestamp = cursor.getLong(3);
					message.flagRead = cursor.getInt(5);
					// Column 4 is the type column (the folder id on the summary path); 2, which
					// marks a sent message in the Android SMS provider, keeps fromType 2, and any
					// other value becomes 5.
					message.fromType = 2 == cursor.getInt(4) ? 2 : 5;
					// An entry whose consistentGlobal is 1 takes the box from the global option;
					// otherwise it uses its own extBox.
					message.extBox = 1 == vip.getConsistentGlobal() ? vipSettings.getExtBox() : vip.getExtBox();
					// When the number itself equals the contact name, only that is shown;
					// otherwise name and address are joined, so contact Home with address 12345
					// gives Home<12345>.
					if (message.purePhoneStr.equals(contactName))
						message.phoneStr = contactName;
					else
						message.phoneStr = contactName+"<"+
							cursor.getString(1) + ">";
					db.insertInboxMessage(message);
				} while (cursor.moveToNext());
				  
				// Runs only after every row has been copied, so an exception while copying skips
				// the delete.
				if (haveHTC)
					this.getContentResolver().delete(SMS_SUMMARY_URI, mmsWhere, smsArgs); 
				else
					this.getContentResolver().delete(SMS_URI, smssql, smsArgs); 
			}
		}
		catch (Exception e){
			e.printStackTrace();
			ret = false;	
		}
		finally {
			// The cursor is closed on every path, including when the query or the copying throws.
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		   
		// Request 11 returns a comma-separated string of name<number> tokens; entries are parsed
		// only when at least one comma is present.
		if (11==requestCode && RESULT_OK == resultCode){
	    	Bundle data = intent.getExtras();
	        if (data!=null) {
	           String phone = data.getString("TotalPhone");
	           	if (phone != null && (phone.compareTo("") != 0)){

	           		Pattern pattern = Pattern.compile(",");
	     		    Matcher matcher = pattern.matcher(phone);
	     		    if (matcher.find()){
	     		        String[] tokens =pattern.split(phone, 0);
	     		        for (int j=0;j<tokens.length;j++){
	     		        //保存联系人
	     		        	if (tokens[j].equals(" ")||tokens[j].equals(""))
	     		        		continue;
							// 表示<namenumber>格式
	     		        	Pattern p = Pattern.compile("<.+?>", Pattern.DOTALL);	
	     		        	// Tokens that are blank or lack a <...> part are skipped; for " Home
	     		        	// <12345>" the name becomes Home and the number 12345 before
	     		        	// normalization.
	     		        	Matcher m = p.matcher(tokens[j]);
	     		        	String name;
	     				    if (m.find()) {
	     				        String token = tokens[j];
	     				        name = token.substring(0, token.indexOf("<")).trim();
	     				        phone = token.substring(token.indexOf("<") + 1,
	     				        token.indexOf(">"));

	     				        phone =  CryptoUtil.normalizePhone(phone);
	     				        // A number already in the list after normalization is not added
	     				        // twice; new entries get type 5 and the default fake number and
	     				        // text from resources.
	     				        if (containsPhone(phone))
	     				        	continue;
	     				    
	     				        BlackListEntry vipEntry = new BlackListEntry();
	     				        vipEntry.setName(name);
	     				        vipEntry.setPhone(phone);
	     				        vipEntry.setType(5);
	     				        vipEntry.setFakeNumber(getString(R.string.FAKE_NUMBER));
	     				        vipEntry.setFakeSms(getString(R.string.FAKE_SMS));
	     				        vipItems.add(vipEntry);
	     				    }
	     		        }
	     		        // Notified once, after all tokens are processed.
	     		        vipAdapter.notifyDataSetChanged();
	     		    }
	           	}
	        }
		}
		// Request 12 returns one name<number> string plus the full settings of an entry; the name
		// is taken untrimmed from the text before the first <.
		if (12 == requestCode && RESULT_OK == resultCode){
			Bundle data = intent.getExtras();
			String totalPhone = data.getString("TotalPhone");
			int openType = data.getInt("type");
			int consistentGlobal = data.getInt("consistentglobal");
			int extBox = data.getInt("extbox");		
			int vibrate = data.getInt("vibrate");			
			int mute = data.getInt("mute");
			int ntfType = data.getInt("ntftype");
			int isFake = data.getInt("isfake");			
			String fakeNumber = data.getString("fakenumber");
			String fakeSms = data.getString("fakesms");
			int specSound = data.getInt("sepcsound");
			String ringtoneUri = data.getString("vipsound");
			int consistentSys = data.getInt("consistentsys");

			// An absent or empty string leaves the list unchanged.
			if (totalPhone != null && (totalPhone.compareTo("") != 0)) {
				String name = totalPhone.substring(0,
						totalPhone.indexOf("<"));
				String phone = totalPhone.substring(totalPhone.indexOf("<") + 1,
						totalPhone.indexOf(">"));

				phone = CryptoUtil.normalizePhone(phone);

				// Open type 0 adds a new entry unless the number is already listed; any other type
				// overwrites the entry at selectedIndex with all the returned fields.
				if (0 == openType) {
					if (!containsPhone(phone)) {
						BlackListEntry vipEntry = new BlackListEntry();
						vipEntry.setName(name);
						vipEntry.setPhone(phone);
						vipEntry.setType(5);
						vipEntry.setConsistentGlobal(consistentGlobal);
						vipEntry.setExtBox(extBox);
						vipEntry.setVibrate(vibrate);
						vipEntry.setMute(mute);
						vipEntry.setNtfType(ntfType);
						vipEntry.setIsFake(isFake);
						vipEntry.setFakeNumber(fakeNumber);
						vipEntry.setFakeSms(fakeSms);
						vipEntry.setSpecialSound(specSound);
						vipEntry.setVipSound(ringtoneUri);
						vipEntry.setConsistentSys(consistentSys);
						vipItems.add(vipEntry);
					}
				} else {
					BlackListEntry entry = (BlackListEntry) this.vipItems
							.get(this.selectedIndex);
					entry.setName(name);
					entry.setPhone(phone);
					entry.setConsistentGlobal(consistentGlobal);
					entry.setExtBox(extBox);
					entry.setVibrate(vibrate);
					entry.setMute(mute);
					entry.setNtfType(ntfType);
					entry.setIsFake(isFake);
					entry.setFakeNumber(fakeNumber);
					entry.setFakeSms(fakeSms);
					entry.setSpecialSound(specSound);
					entry.setVipSound(ringtoneUri);
					entry.setConsistentSys(consistentSys);
					this.vipItems.set(this.selectedIndex, entry);
				}
				vipAdapter.notifyDataSetChanged();
			}
		}
	}
	

	
	@Override
	protected void onDestroy() {
		// Closed only if it is still open.
		if (db.isOpen())
			db.close();
		super.onDestroy();
	}
	
	 @Override
	protected void onResume() {
		// Android calls onResume after onActivityResult, so the empty-list text reflects entries
		// just added there. The option is re-read in case another screen changed it.
		vipSettings = db.getSpecialOption(5);
	    if (vipItems.size() <= 0)
	    	noVipText.setVisibility(View.VISIBLE);
		else
			noVipText.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: this method saves the list and does not finish the activity
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try{
				saveVipList();
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * android.view.Menu item selectecd事件处理函数
	 * 
	 * @param item android.view.MenuItem对象
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case 1:{
				// 添加号码到VIP名单
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.OPERATE);
				ad.setItems(R.array.MENU_SPECIALLIST, new VipMenuClickListener(this));
				ad.show();
			}
				break;
			case 2:
				// Only the in-memory list is cleared; the store changes only when the list is
				// saved.
				vipItems.clear();
				vipAdapter.notifyDataSetChanged();	
				if (vipItems.size() <= 0)
				noVipText.setVisibility(View.VISIBLE);
				break;
			case 3:
				saveVipList();
				break;
			case 4:
				// Leaves without saving the in-memory changes.
				this.finish();
				break;
			}
			return super.onOptionsItemSelected(item);
		}
}
