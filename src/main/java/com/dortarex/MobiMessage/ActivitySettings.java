/*
 * Shows the settings menu, whose rows depend on the login type. onCreate builds a SimpleAdapter
 * over items, a list of maps keyed "txtTitle" and "txtComment", and opens the SmsStore. onResume
 * reads the login type from preferences, rebuilds items with loadItems and attaches the adapter
 * again. onActivityResult handles two request codes: 17 saves login type 1 or 2, and 18 reports
 * the result of a backup or restore in a message dialog. The back key writes 0 to the stored login
 * type.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The settings rows depend on loginType, which is persisted as "LoginType" in the
 * "DortaRex_MobiMessage" preferences.
 */
public class ActivitySettings extends Activity {
	SmsStore database;
	/**
	 * Used here only for showMessage dialogs after a backup or restore.
	 */
	CryptoUtil dialogHelper;

	public ListView settingsList;
	SimpleAdapter adapter = null;
    /**
     * The adapter binds to this list; loadItems clears and refills it.
     */
    private ArrayList items = new ArrayList();
    /**
     * Replaced by the resource arrays in loadItems.
     */
    private String[] titles = new String[9];
    private String[] comments = new String[9];
    
    private String databaseName = "";
    private int databaseVersion = 1;
    
    int loginType = 0;
    
    private final int loginTypeOneCode = 100;
    private final int loginTypeTwoCode = 101;
    
    private AdapterView.OnItemClickListener itemClickListener = new SettingsItemClickListener(this);

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Change the login type
		if (17 == requestCode) {
			if (loginTypeOneCode == resultCode) {
				SharedPreferences.Editor editor = this.getSharedPreferences(
						"DortaRex_MobiMessage", Context.MODE_PRIVATE).edit();
				editor.putInt("LoginType", 1);
				editor.commit();
				loginType = 1;
			}
			if (loginTypeTwoCode == resultCode) {
				SharedPreferences.Editor editor = this.getSharedPreferences(
						"DortaRex_MobiMessage", Context.MODE_PRIVATE).edit();
				editor.putInt("LoginType", 2);
				editor.commit();
				loginType = 2;
			}
		}

		// The logged labels name the codes: 102 backup succeeded, 103 backup failed, 104 restore
		// succeeded, 105 restore failed. Other codes are only logged.
		if (18 == requestCode) {
			Log.i("ActivitySettings", "BACKUP_RESTORE" + resultCode);
			if (102 == resultCode) {
				Log.i("ActivitySettings", "BACKUP_OK");
				dialogHelper.showMessage(getString(R.string.PROMPT),
						getString(R.string.OPERATE_SUCCESE));
			}
			if (103 == resultCode) {
				Log.i("ActivitySettings", "BACKUP_ERROR");
				// An "ERROR" extra from the called activity is shown as is; without it, the
				// generic error string is shown.
				if (data.hasExtra("ERROR")) {
					String errorMessage = data.getStringExtra("ERROR");
					dialogHelper.showMessage(getString(R.string.PROMPT),
							errorMessage);
					Log.i("ActivitySettings", errorMessage);
				} else {
					dialogHelper.showMessage(getString(R.string.PROMPT),
							getString(R.string.OPERATE_ERROR));
				}
			}
			if (104 == resultCode) {
				Log.i("ActivitySettings", "RESTORE_OK");
				dialogHelper.showMessage(getString(R.string.PROMPT),
						getString(R.string.OPERATE_SUCCESE));
			}
			if (105 == resultCode) {
				Log.i("ActivitySettings", "RESTORE_ERROR");
				dialogHelper.showMessage(getString(R.string.PROMPT),
						getString(R.string.OPERATE_ERROR));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		setTitle(R.string.SETTINGS);

		dialogHelper = new CryptoUtil(this);
		
		databaseName = getString(R.string.DATABASE_NAME);
		database = new SmsStore(this, databaseName, databaseVersion);
		database.open();
		
        // Built here but attached to the list only in onResume, after loadItems has filled items.
        adapter = new SimpleAdapter(this,
                                                   items,
                                                   R.layout.settingslistitem,
                                                   new String[] {"txtTitle", "txtComment"},
                                                   new int[] {R.id.txtTitle, R.id.txtComment});
        
        settingsList = (ListView)findViewById(R.id.SettingsList);
        settingsList.setOnItemClickListener(itemClickListener);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.adsLayout);
	    AdView adView = new AdView(this,com.google.ads.AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
	    layout.addView(adView);
	    com.google.ads.AdRequest request = new com.google.ads.AdRequest();
	    request.a();
	    adView.loadAd(request);
	}
	
	@Override
	protected void onDestroy()
	{
		if(database.isOpen())
			database.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the stored preference is reset; the in-memory loginType keeps its value. The event
		// then goes on to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences.Editor editor = this.getSharedPreferences(
					"DortaRex_MobiMessage", Context.MODE_PRIVATE).edit();
			editor.putInt("LoginType", 0);
			editor.commit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads indices 0 to 10, so both string arrays must have at least 11 entries; the 9-element
	 * initial arrays are replaced here. loginType 0 hides rows 1 to 4, loginType 2 hides rows 2 to
	 * 4, and loginType 1 shows all. For example, loginType 2 gives rows 0, 1 and 5 to 10, which is
	 * 8 items.
	 */
	final void loadItems() {
		items.clear();
		Resources res = this.getResources();
		titles = res.getStringArray(R.array.SETTINGS_TITLE);
		comments = res.getStringArray(R.array.SETTINGS_COMMENT);

		// Rows 1 to 4 are hidden for type 0. For example, type 0 gives rows 0 and 5 to 10, which
		// is 7 items.
		for (int i = 0; i < 11; i++) {
			if ((0 == loginType && i > 0 && i <= 4)
					|| (2 == loginType && i > 1 && i <= 4)) {
				continue;
			} else {
				HashMap map = new HashMap();
				map.put("txtTitle", titles[i]);
				map.put("txtComment", comments[i]);
				items.add(map);
			}
		}

		// Row 0 becomes the logout entry. For example, type 1 gives 11 rows, the first of which is
		// logout.
		if (0 != loginType) {
			HashMap map = new HashMap();
			map.put("txtTitle", res.getString(R.string.LOGOUT));
			map.put("txtComment", res.getString(R.string.LOGOUT_DESCRIBE));
			items.set(0, map);
		}
	}

	/**
	 * Always opens the password manager with "opentype" 3; only the password type varies.
	 */
	final void openPasswordManager(int pwdType) {
		Intent intent = new Intent(this, ActivityPasswordMng.class);
		Bundle bundle = new Bundle();
		bundle.putInt("opentype", 3);
		bundle.putInt("pwdtype", pwdType);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	final void showConfirmDialog(int pwdType, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.PROMPT));
		builder.setMessage(message);
		// The OK listener gets the password type, so confirming acts on the type that was passed
		// in.
		builder.setPositiveButton(R.string.OK, new SettingsPasswordClickListener2(this, pwdType));
		builder.setNegativeButton(R.string.CANCEL, new SettingsCancelListener(this));
		builder.show();
	}

	/**
	 * Changes only the field; the stored preference is not touched.
	 */
	final void resetLoginType() {
		loginType = 0;
	}

	@Override
	protected void onResume() {
		SharedPreferences settings = this.getSharedPreferences(
				"DortaRex_MobiMessage", Context.MODE_PRIVATE);
		// Defaults to 0 when no login type has been saved.
		loginType = settings.getInt("LoginType", 0);
		loadItems();
		// Attached again on each resume, after items has been rebuilt.
		settingsList.setAdapter(adapter);
		super.onResume();
	}
}
