/*
 * Maps a tapped settings row onto fixed item numbers 0 to 10, because the list shown is shorter in
 * some login types, then runs that item's action. The items open management screens, switch the
 * login type or handle passwords. They also offer backup or restore when the SD card is mounted,
 * or compare a server's filter version with the local one and download a newer filter file.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

	final ActivitySettings settings;

	SettingsItemClickListener(ActivitySettings settings) {
		this.settings = settings;
	}

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
    	// In login type 0 every row after the first moves up by 4, so rows 0 to 6 map to items 0
    	// and 5 to 10. For example, row 1 becomes item 5.
    	if( 0 ==  settings.loginType && position > 0)
		{
			position += 4;
		}
		// in mode 2 the list lacks three entries after the second one
		switch( 2 == settings.loginType && position > 1 ? position + 3 : position )
		{
			case 0:{
				// In login type 0, option 6 must equal 1 before the password screen opens for a
				// result under request code 17; otherwise a notice is shown. In other types this
				// item switches the stored login type to 0 instead.
				if( 0 ==  settings.loginType)
				{	
					int iHadCreatePwd;
					iHadCreatePwd = settings.database.getKeyDWOption(6);
					if(1 == iHadCreatePwd)
					{	
						Intent intent = new Intent(settings, ActivityPasswordMng.class);
						Bundle bundle = new Bundle();
						bundle.putInt("opentype", 2);
						bundle.putInt("pwdtype", 0);
						intent.putExtras(bundle);
						settings.startActivityForResult(intent, 17);
					}
					else
					{
						String strMsgNoti = settings.getString(R.string.NOT_CREATE_ADMIN_PWD);	
						settings.showConfirmDialog(1, strMsgNoti);
					}
				}
				else
				{
					SharedPreferences mysettings = settings.getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE);
			        SharedPreferences.Editor editor = mysettings.edit();

			        editor.putInt("LoginType", 0);
			        // commit returns after the write, so the stored value is already 0 when
			        // resetLoginType and loadItems run and the list gets its adapter again.
			        editor.commit();
			        
			        settings.resetLoginType();
			        settings.loadItems();
			        settings.settingsList.setAdapter(settings.adapter);	
				}
			}
			break;
			case 1:{
				// Item 1 is never reached in type 0, where row 1 becomes item 5. Type 1 shows a
				// password menu, and type 2 opens the password manager directly.
				if(1 ==  settings.loginType)
				{
			        AlertDialog.Builder builder = new AlertDialog.Builder(settings);
			        builder.setTitle(R.string.MODIFY_PASSWORD);
			        builder.setItems(R.array.MENU_SETTINGS_CLICK, new SettingsPasswordClickListener(this));
			        builder.show();
				}
				if(2 ==  settings.loginType)
				{
					settings.openPasswordManager(2);
				}
			}
			break;
				
			case 2:{
				// Items 2 to 4 are only reached when the login type is neither 0 nor 2.
				Intent intent = new Intent(settings, ActivityBoxMng.class);
		        settings.startActivity(intent);
		 	}
			break;
			
			case 3:{
				Intent intent = new Intent(settings, ActivityVIPMng.class);
				settings.startActivity(intent);	
			}
			break;
			
			
			case 4:{
				String sSdState = Environment.getExternalStorageState();
				Log.i("ActivitySettings", "sd:"+sSdState);
				// Backup and restore are offered only when external storage is MEDIA_MOUNTED.
				// Adding backup first gives it index 0 in BackupRestoreClickListener, and restore
				// gets index 1.
				if (sSdState.equals(Environment.MEDIA_MOUNTED)) {
					ArrayList<String> choiceList = new ArrayList<String>();
	    			choiceList.add(settings.getString(R.string.BACKUP_VIPMSG));
	    			choiceList.add(settings.getString(R.string.RESTORE_VIPMSG));
	    			String choices[] = new String[choiceList.size()];
	    			choiceList.toArray(choices);
	    			
	    			AlertDialog.Builder builder = new AlertDialog.Builder(settings);
	    			builder.setTitle(R.string.OPERATE);
	    			builder.setItems(choices, new BackupRestoreClickListener(this));
	    			builder.show();
				}
				else
				{
					String strInfoTitle, strInfoNotice;
					strInfoTitle = settings.getString(R.string.PROMPT);
					strInfoNotice = settings.getString(R.string.NO_HAVE_SD);
					settings.dialogHelper.showMessage(strInfoTitle, strInfoNotice);
				}
						
			}
			break;
		
			case 5:{
				Intent intent = new Intent(settings, ActivityBlackListMng.class);
		        settings.startActivity(intent);
			}
			break;
			
			case 6:{
				Intent intent = new Intent(settings, ActivityWhiteListMng.class);               
		        settings.startActivity(intent); 
			}
			break;
			
			case 7:{
				Intent intent = new Intent(settings, ActivitySystemOptions.class);
			    settings.startActivity(intent);
			}
			break;
			
			case 8:{
				Intent intent = new Intent(settings, ActivityForwardMsg.class);               
		        settings.startActivity(intent); 
			}
			break;
			
			case 9:{
				Intent intent = new Intent(settings, ActivityReplyMsg.class);               
		        settings.startActivity(intent); 
			}
			break;
			
			case 10:{
				Log.i("ActivitySettings", "strGetNewVer");
				ConnectivityManager cm =(ConnectivityManager) settings.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network, isNetWorkEnable stays false and the network error is
				// shown.
				boolean isNetWorkEnable = false;
				NetworkInfo networkInfo = cm.getActiveNetworkInfo(); 
                if(networkInfo!=null)
                { 
                	isNetWorkEnable= cm.getActiveNetworkInfo().isAvailable();
                }
                if(true == isNetWorkEnable)
                {
                	String StrGetNewVer;
                	String strGetUrl;
                	strGetUrl = "http://update.example/msgfilter/reqver.php?sys=android";
                	StrGetNewVer = HttpUtil.fetchText(strGetUrl);
                	Log.i("ActivitySettings", "strGetNewVerNet");
                	// A null or empty reply from the version request counts as a network error.
                	if(StrGetNewVer == null || StrGetNewVer.equals(""))
                	{	
                		String strInfoTitle, strInfoNotice;
        				strInfoTitle = settings.getString(R.string.PROMPT);
        				strInfoNotice = settings.getString(R.string.NET_ERROR);
        				settings.dialogHelper.showMessage(strInfoTitle, strInfoNotice);					
        				return;
                	}					
                	Log.i("ActivitySettings", StrGetNewVer);
                	
                	// A local file that cannot be opened or read counts as version 0, so the server's file is fetched.
                	String StrCurVer = "0";
                	
                	StringBuilder strBuilder = new StringBuilder();
                	// Parent plus name of the files directory rebuilds that directory, so the path
                	// is the file "filter" inside it.
                	strBuilder.append(settings.getFilesDir().getParent());
                	strBuilder.append(File.separator).append(settings.getFilesDir().getName());
                	strBuilder.append(File.separator).append("filter");
                	String strLocalPath = strBuilder.toString();
                	try{
                		FileInputStream fis = new FileInputStream(strLocalPath);
                		InputStreamReader isr = new InputStreamReader(fis);
            			BufferedReader bf = new  BufferedReader(isr);
            			// Only the first line, trimmed, is taken as the local version.
            			StrCurVer = bf.readLine().trim();
            			bf.close();
            			Log.i("ActivitySettings", StrCurVer);
                	}
                	catch (IOException ioe) 
                	{ 
                		ioe.printStackTrace();
                	}

                	int iNet = 0;
                	int iCur = 0;
                	// Both versions must be plain decimal integers; parseInt throws
                	// NumberFormatException otherwise, and nothing here catches it.
                	iNet = Integer.parseInt(StrGetNewVer);
                	iCur = Integer.parseInt(StrCurVer);
                	// Example: server "7" against local "5" downloads the file over the local
                	// path, while "5" against "5" reports no update. The next check reads its
                	// version from the first line of the downloaded file.
                	if(iNet > iCur)
                	{
                		if(HttpUtil.downloadFile("http://update.example/msgfilter/android/filter.txt", strLocalPath))
                		{
                			String strInfoTitle, strInfoNotice;
            				strInfoTitle = settings.getString(R.string.PROMPT);
            				strInfoNotice = settings.getString(R.string.UPDATE_OK);
            				settings.dialogHelper.showMessage(strInfoTitle, strInfoNotice);						
                		}
                		else
                		{
                			String strInfoTitle, strInfoNotice;
            				strInfoTitle = settings.getString(R.string.PROMPT);
            				strInfoNotice = settings.getString(R.string.NET_ERROR);
            				settings.dialogHelper.showMessage(strInfoTitle, strInfoNotice);		
            				return;
                		}
                	}
                	else
                	{
                		String strInfoTitle, strInfoNotice;
        				strInfoTitle = settings.getString(R.string.PROMPT);
        				strInfoNotice = settings.getString(R.string.NO_UPDATE);
        				settings.dialogHelper.showMessage(strInfoTitle, strInfoNotice);		
        				return;
                	}
                }
                else
                {
                	String strInfoTitle, strInfoNotice;
    				strInfoTitle = settings.getString(R.string.PROMPT);
    				strInfoNotice = settings.getString(R.string.NET_ERROR);
    				settings.dialogHelper.showMessage(strInfoTitle, strInfoNotice);		
    				return;
                }
				
			}
			break;
		}
    }
}
