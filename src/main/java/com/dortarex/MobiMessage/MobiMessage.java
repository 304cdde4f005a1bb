package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class MobiMessage extends TabActivity{

	SmsStore smsDatabase;
	private String databaseName  = "";
	private int databaseVersion  = 1;
	TabHost tabHost = null;
	int tabIndexOne=0;
	int defaultTab=0;
	/**
	 * Set to 1 or 2 from request-15 results, with the same value saved under "LoginType".
	 */
	int loginType = 0;

	
	private CryptoUtil prefsHelper;
	
	/**
	 * Computed once in onCreate; onResume reads it to decide whether to run the message sync.
	 */
	private boolean smsSyncEnabled;
	
	
	
	/**
	 * Creates each missing table in turn and returns false at the first required one that fails.
	 * KeyDWOptions must exist before option 9 is read below.
	 */
	private boolean initDatabaseAndFilter()
	{
		boolean result = true;
		
		if(!smsDatabase.tableExists("Box"))
		{
			result = smsDatabase.createBoxTable();
			if(!result)
				return result;
		}
		if(!smsDatabase.tableExists("Inbox"))
		{
			result = smsDatabase.createInboxTable();
			if(!result)
				return result;		
		}
		if(!smsDatabase.tableExists("KeyDWOptions"))
		{
			result = smsDatabase.createKeyDWOptionsTable();
			if(!result)
				return result;		
		}
		if(!smsDatabase.tableExists("KeyStrOptions"))
		{
			result = smsDatabase.createKeyStrOptionsTable();
			if(!result)
				return result;		
		}
		
		
		// failure here is ignored
		if(!smsDatabase.tableExists("SpecialList"))
		{
			smsDatabase.createSpecialListTable();
		}	
		
		if(!smsDatabase.tableExists("SpecialOptions"))
		{
			result = smsDatabase.createSpecialOptionsTable();
			if(!result)
				return result;		
		}	
		
		// Option 9 holds the schema version. Below 20003 the special tables are upgraded, 20003 is
		// recorded, then defaults are reset. Because the version is written before the reset, a
		// failed reset is not retried at the next start.
		int schemaVersion = smsDatabase.getKeyDWOption(9);
		if(schemaVersion < 20003)
		{
			result = smsDatabase.upgradeSpecialTables();
			if(!result)
				return result;	
			
			result = smsDatabase.updateKeyDWOption(9, 20003);
			if(!result)
				return result;	
			
			result = smsDatabase.resetDefaults();
			if(!result)
				return result;
		}		
		
		/***** copy filter *****/
		String filePath = getFilesDir().getParent() + File.separator +getFilesDir().getName() + File.separator + "filter";
		File filterFile = new File(filePath);
		// An existing file skips the copy, so the resource is copied only once per install unless
		// the file is removed.
		if(filterFile.exists())
		{
			return result;
		}
		
		try
		{
		InputStream in = getResources().openRawResource(R.raw.filter);

		InputStreamReader isr = new InputStreamReader(in);
		FileOutputStream fos = new FileOutputStream(filePath);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		// The resource is read with the platform default charset and written as UTF-8, in chunks
		// of up to 2048 chars.
		OutputStreamWriter out = new OutputStreamWriter(bos, "UTF-8");

		int read;
		char[] cbuf = new char[2048];

		while ((read = isr.read(cbuf)) != -1)
		{
			out.write(cbuf, 0 ,read);
		}
		
		out.flush();
		out.close();
		in.close();		
		isr.close();
		
		Log.i("MobiMessage", "create filter ok!");
		result=true;
		return result;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// a part-written file would stop the copy at the next start
			filterFile.delete();
			result = false;
		}

		return result;
	}

	/**
	 * Shows a non-blocking dialog and always returns true.
	 */
	private boolean showAlert(String cont) {
		new AlertDialog.Builder(this).setMessage(cont).setTitle("alert")
				.setNeutralButton("Close", new EmptyClickListener(this))
				.show();
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//启动登录界面
		if(15 == requestCode)
		{
			// Request 15 with result 100 or 101 saves login type 1 or 2 and returns without
			// touching tabs. Every other result, including other codes for request 15, switches
			// back to defaultTab.
			if(loginTypeOne == resultCode)
			{
				SharedPreferences sp = getSharedPreferences("DortaRex_MobiMessage", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt("LoginType", 1);
				ed.commit();		
				
				loginType = 1;
				return;
			}
			else if(loginTypeTwo == resultCode)
			{
				SharedPreferences sp = getSharedPreferences("DortaRex_MobiMessage", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt("LoginType", 2);
				ed.commit();
				
				loginType = 2;
				return;
			}
		}
		
		tabHost.setCurrentTab(defaultTab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		//set title
		setTitle(R.string.TITLENAME);
				
		// Initialization vars
		databaseName			= getString(R.string.DATABASE_NAME);
		// Initialization DB
		smsDatabase =new SmsStore(this, databaseName, databaseVersion);
		//init dialog helper
		prefsHelper = new CryptoUtil(getBaseContext());
		
		// open DB connect
		boolean bResult = smsDatabase.open();
		smsSyncEnabled = CryptoUtil.isOmsSystem(getBaseContext());

		// If the store fails to open, or the tables cannot be set up, an alert is shown and the
		// activity finishes without starting the service or building tabs.
		if (!bResult) {
			
			showAlert(getString(R.string.DATABASE_OPEN_FAILED));
			finish();
			
		} else {
			
			if (!initDatabaseAndFilter()) {
				
				showAlert(getString(R.string.DATABASE_INIT_FAILED));
				finish();
				
			} else 
			{
				Intent svr = new Intent(MobiMessage.this, ServiceSMSListener.class);
				svr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(svr);	
				
				try
			      {
					tabHost = getTabHost();	
					tabHost.setOnTabChangedListener(tabChangeListener);
			    	   
			    	  Intent intent;
			    	  
			    	  LayoutInflater inflater = LayoutInflater.from(this);
			    	  inflater.inflate(R.layout.tab1, tabHost.getTabContentView());
			    	  
			    	  // Parallel arrays: index i gives tab i its layout, title, icon and tag, so
			    	  // TAB_TAGS needs at least four entries.
			    	  final int[] tab_layouts = new int[4]; 
			          final int[] titles = new int[4];
			          final int[] icons = new int[4];
			          final String[] tabTags = getResources().getStringArray(R.array.TAB_TAGS); 
			          
			          tab_layouts[0] = R.layout.tab1;
			          tab_layouts[1] = R.layout.tab2;
			          tab_layouts[2] = R.layout.tab3;
			          tab_layouts[3] = R.layout.tab4;

			          titles[0] = R.string.TABNAME1;
			          titles[1] = R.string.TABNAME2;
			          titles[2] = R.string.TABNAME3;
			          titles[3] = R.string.TABNAME4;
			          
			          icons[0] = R.drawable.tab1;
			          icons[1] = R.drawable.tab2;
			          icons[2] = R.drawable.tab3;
			          icons[3] = R.drawable.tab4;

			          TabHost.TabSpec[] tabspec = new TabHost.TabSpec[4];
			          	         			          
			          for (int i = 0; i < 4; i++)
			          {
			        	  inflater.inflate(tab_layouts[i], tabHost.getTabContentView());
			        	  tabspec[i] = this.tabHost.newTabSpec(tabTags[i]);
			        	  
			        	  tabspec[i].setIndicator(getString(titles[i]), getResources().getDrawable(icons[i]));
			          
                          // Tabs 0 to 3 host the thread list, junk list, secure mailbox and
                          // settings activities.
                          if(i==0)
                          {			        	  
				        	   tabspec[0].setContent(new Intent(this, ActivityThreadList.class));
                          }
                          if(i==1)
                          {
                        	   tabspec[1].setContent(new Intent(this, ActivityJunkMessageList.class));
                          }
                          if(i==2)
                          {
                        	   intent = new Intent(this, ActivitySecMailBox.class);
                        	   tabspec[2].setContent(intent);
                          }
                          if(i==3)
                          {
                        	   intent = new Intent(this, ActivitySettings.class);
                        	   tabspec[3].setContent(intent);
                          }
			        	  
			        	  
			        	  this.tabHost.addTab(tabspec[i]);
			          }				
			      }
			    catch(Exception e)
			      {
			    	e.printStackTrace();
			    	showAlert(e.toString());
			      }
			}
		}
		
	}
	/**
	 * Field initializers run at construction, so this listener exists before onCreate attaches it.
	 */
	private TabHost.OnTabChangeListener tabChangeListener = new MainTabChangeListener(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.EXIT).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, 2, 1, R.string.ABOUT).setIcon(android.R.drawable.ic_menu_info_details);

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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case 1:
		{
			finish();
			break;
		}
		case 2:
		{
			startActivity(new Intent(this, ActivityAbout.class));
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
		
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(1111);	
		
		//try sync system contact message to mobimessage
		try
		{
			if(smsSyncEnabled)
			{
				try
				{
					Log.i("SFW", "oms sms sycn start");
					
					String strAddress = "content://sms/";
					Uri smsinbox = Uri.parse(strAddress);
					Uri summaryUri = Uri.parse("content://message_summary/");
					
					String[] projectionSms = new String[] 
							{"_id","thread_id", "address", "person",	"date", "read", "status", "type", "reply_path_present", "subject", "body"};
					String[] projectionSum = new String[] 
							{"_id", "mid", "folder_id", "address", "text_body", "type", "date"};
					String[] projectionSum2 = new String[] 
							{"_id", "mid", "folder_id", "address", "text_body", "type", "date", "read"};
					
					ArrayList<Integer> listSMS1 = new ArrayList<Integer>();
		            ArrayList<Integer> listSMS2 = new ArrayList<Integer>();
		            
		            //标准短息库
					Cursor rsSMS = this.getContentResolver().query(smsinbox, projectionSms,
							null, null, "_id ASC");
					if((null != rsSMS) && rsSMS.moveToFirst())
					{
						do
						{
							Integer _id = rsSMS.getInt(0);				         
							listSMS1.add(_id);								
						}while(rsSMS.moveToNext());

					}
					rsSMS.close();					

					//移位的短息库
					Cursor rsSMS2 = this.getContentResolver().query(summaryUri, projectionSum,
							"type != 2", null, "mid ASC");
					if((null != rsSMS2) && rsSMS2.moveToFirst())
					{
						do
						{
							Integer _id2 = rsSMS2.getInt(1);
							listSMS2.add(_id2);

						}while(rsSMS2.moveToNext());

					}
					rsSMS2.close();		
					
					//list 比较，移位少的添加到其后
					int len1 = listSMS2.size();					
					int len2 = listSMS1.size();
					// Matched pairs are set to null in both lists. For one mid the scan skips
					// nulls and stops at the first larger _id, so no match remains possible there.
					// Example: _ids [1,2,4] and mids [2,3]; mid 2 matches _id 2, and for mid 3 the
					// scan passes two nulls and stops at 4, leaving 3 unmatched.
					for(int i = 0; i < len1; i++)
					{				
						
						for(int j = 0; j < len2; j++)
						{
							if((null != listSMS2.get(i)) && (null != listSMS1.get(j))
									&& (listSMS2.get(i).intValue() == listSMS1.get(j).intValue()))							
							{								
								listSMS2.set(i, null);
								listSMS1.set(j, null);
								break;
							}
							else if((null != listSMS2.get(i)) && (null != listSMS1.get(j))
									&& (listSMS2.get(i) < (listSMS1.get(j))))
							{
								break;							
							}
							
						}
					}
					
					for(Integer m: listSMS2)
					{
						if(null != m)
						{
							Cursor rsSMS3 = this.getContentResolver().query(summaryUri, projectionSum2,
									"type != 2 and mid = " + m, null, "mid ASC"); 
							if((null != rsSMS3) && rsSMS3.moveToFirst())
							{
								ContentValues values = new ContentValues();
								values.put("_id", rsSMS3.getInt(1));
								// The folder_id column supplies "type".
								values.put("address", rsSMS3.getString(3));
								values.put("body", rsSMS3.getString(4));
								values.put("date", rsSMS3.getLong(6));
								values.put("type", rsSMS3.getInt(2));
								values.put("read", rsSMS3.getInt(7));
								
								// Inserts the row with _id set to the mid, deletes the row with
								// that _id, then inserts the same values again.
								this.getContentResolver().insert(Uri.parse(strAddress), values);
								
								//先删除原移位表中短息
								this.getContentResolver().delete(Uri.parse(strAddress), "_id = " + m, null);
								
								ContentValues values1 = new ContentValues();
								values1.put("_id", rsSMS3.getInt(1));
								values1.put("address", rsSMS3.getString(3));
								values1.put("body", rsSMS3.getString(4));
								values1.put("date", rsSMS3.getLong(6));
								values1.put("type", rsSMS3.getInt(2));
								values1.put("read", rsSMS3.getInt(7));
								//移到短息标准库头
								this.getContentResolver().insert(Uri.parse(strAddress), values1);
							}		
							if(null != rsSMS3)
								rsSMS3.close();

						}
					}
					
					Log.i("SFW", "oms sms sycn end");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		
		// Only IllegalStateException is caught here; other exceptions from this block reach the
		// caller.
		try
		{
			MediaPlayer player = new MediaPlayer();
			if(player.isPlaying())
			{
				MediaPlayer.create(this, R.raw.big).stop();
			}
			player.release();
			
			// The activation prompt is considered only when the version resource equals this
			// literal.
			if("2.8.2".equals(getString(R.string.MOBIMESSAGE_SOFTVER)))
			{
				SharedPreferences sp = getSharedPreferences("DortaRex_MobiMessage_ACTIVE", MODE_PRIVATE);
				// Read from a separate preferences file; a missing value counts as not active.
				isActive = sp.getBoolean("isActive", false);
				if(!isActive)
				{
					// The network counts only if an active network exists and reports both
					// available and connected.
					boolean isNetworkAvailable = false;
					ConnectivityManager connManage = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
					if(null != connManage)
					{
						NetworkInfo netInfo = connManage.getActiveNetworkInfo();
						if(null != netInfo)
						{
							if(netInfo.isAvailable())
							{
								if(netInfo.isConnected())
								{
									isNetworkAvailable = true;
								}
							}
						}
					}
					
					if(isNetworkAvailable)
					{
						AlertDialog.Builder builder=new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.OPERATE));
						builder.setMessage(getString(R.string.welcomactive));
						// The dialog cannot be dismissed by Back, and its only button is handled
						// by ActivationPostListener. It appears on every resume while inactive and
						// online.
						builder.setCancelable(false);
						builder.setPositiveButton(R.string.freeactive, new ActivationPostListener(this));
						builder.show();
						
					}
					
				}
			}
		}
		catch(IllegalStateException e)
		{
			e.printStackTrace();
		}
		
		
	  
		super.onResume();
	}
	/**
	 * Reloaded from preferences on each resume that reaches the version check.
	 */
	private boolean isActive = false;
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}	
	
	

  /**
   * Result codes from request 15 that map to stored login types 1 and 2.
   */
  private final int loginTypeOne = 100;
  private final int loginTypeTwo = 101;
}
