/*
 * Edits the settings of one special-list entry: target box, vibrate, mute, notification type, fake
 * number and text, a separate ringtone and a follow-system flag. onCreate fills the controls from
 * the launching intent's extras. It then wires listener objects that each receive this activity. A
 * ringtone chosen in another activity comes back through onActivityResult into ringtoneUri. The
 * back key asks whether to save, and the database stays open from onCreate until onDestroy.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class ActivityVIPSettings extends Activity {
	SmsStore db = null;
	CryptoUtil phoneUtils = null;

	private String databaseName ="";
	private int databaseVersion = 1;  

	private Button okButton;
	private Button cancelButton;
	/**
	 * Parallel to boxNames: index 0 holds the default box and the rest hold the boxes from
	 * getBoxes(-1), so one spinner position indexes both arrays.
	 */
	BoxInfo[] boxes;
	private String[] boxNames;
	CheckBox vibrateCheck;
	CheckBox muteCheck;
	CheckBox fakeCheck;
	CheckBox separateSoundCheck;
	CheckBox consistentSysCheck;
	Spinner notifyTypeSpinner;
	Spinner boxSpinner;
	EditText fakeNumberEdit;
	EditText fakeSmsEdit;

	MobiSettings specOption;
	/**
	 * Read from the extras; a value of 1 also loads specOption by the id that was passed in.
	 */
	int openType;
	/**
	 * Empty string when no ringtone is set or the picker returned none.
	 */
	String ringtoneUri = "";

	/**
	 * Sizes both arrays as getBoxCount() plus one, leaving slot 0 for the default box; with 3
	 * boxes both arrays have length 4. A null default box leaves slot 0 null.
	 */
	private void loadBoxes() {
		int count = db.getBoxCount();
		boxes = new BoxInfo[count+1];
		boxNames = new String[count+1];
		BoxInfo defaultBox = db.getDefaultBox();
		if (defaultBox != null) {
			boxes[0] = defaultBox;
			boxNames[0] = defaultBox.getBoxName();
		}
		BoxInfo[] items = db.getBoxes(-1);
		if (items != null) {
			count = items.length;
			for (int i = 0; i < count; i++) {
				boxes[i+1] = items[i];
				boxNames[i+1] = items[i].getBoxName();
			}
		}
	}
	
	private View.OnClickListener okClickListener = new VipSettingsConfirmListener(this);

	private View.OnClickListener cancelClickListener = new VipSettingsExitListener(this);

	private View.OnClickListener muteClickListener = new VipSettingsCheckListener(this);

	private View.OnClickListener playSoundClickListener = new SettingsPlaySoundListener(this);

	private View.OnClickListener vibrateClickListener = new VipSettingsDependencyListener(this);

	private View.OnClickListener consistentClickListener = new VipSettingsExclusiveListener(this);

	private AdapterView.OnItemSelectedListener notifyTypeSelectedListener = new VipSettingsSpinnerListener(this);
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any OK result is read as a ringtone pick; picking silence gives a null URI, which is
		// stored as an empty string.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			try {
				uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				ringtoneUri = null == uri ? "" : uri.toString();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipsettings);
		setTitle(R.string.VIP_SETTINGS);
		phoneUtils=new CryptoUtil(this);

		this.databaseName = this.getString(R.string.DATABASE_NAME);
		db = new SmsStore(ActivityVIPSettings.this, databaseName, databaseVersion);
		db.open();
		boxSpinner = (Spinner)findViewById(R.id.spinBoxList);

		notifyTypeSpinner = (Spinner)findViewById(R.id.spinNotifyType);
		vibrateCheck = (CheckBox)findViewById(R.id.cbVibrate);
		muteCheck = (CheckBox)findViewById(R.id.cbMute);
		fakeCheck = (CheckBox)findViewById(R.id.cbUseCustomSMS);
		separateSoundCheck = (CheckBox)findViewById(R.id.cbPlaySound);
		consistentSysCheck = (CheckBox)findViewById(R.id.cbConsistentWithSys);
		fakeNumberEdit = (EditText)findViewById(R.id.editCustomNum);
		fakeSmsEdit =(EditText)findViewById(R.id.editCustomSms);
		okButton = (Button)findViewById(R.id.btnOK);
		cancelButton = (Button)findViewById(R.id.btnCancel);

		String[] arrayNotifyType = getResources().getStringArray(R.array.VIP_MSG_NOTIFY);
		ArrayAdapter adapterNotifyType = new ArrayAdapter(this, R.layout.spinneritem, arrayNotifyType);
		notifyTypeSpinner.setAdapter(adapterNotifyType);



		// load box config
		
		loadBoxes();
		
		// Built from boxNames, so loadBoxes must run first.
		ArrayAdapter adapterBoxName = new ArrayAdapter(this, R.layout.spinneritem, this.boxNames);
		boxSpinner.setAdapter(adapterBoxName);
        Bundle bundle=getIntent().getExtras();
        // Defaults for when no extras arrive; -1 is not expected to match any box id, so the first
        // box stays selected.
        int extBox = -1;
        int vibrate =0;
        int mute = 0;
        int ntfType = 0;
        int isFake = 0;
        String fakeNumber = "";
        String fakeSms = "";
        int specSound = 0;
        int consistentSys = 0;
        // Open type 1 loads the stored option for specoptionid; the other extras are read whatever
        // the type.
        if(bundle!=null){
        	openType = bundle.getInt("opentype");
        	if (1 == openType){
        		int specOptionId = bundle.getInt("specoptionid");
	        	this.specOption = db.getSpecialOption(specOptionId);
            }
        	
        	extBox = bundle.getInt("extbox");
    		vibrate = bundle.getInt("vibrate");			
    		mute = bundle.getInt("mute");
    		ntfType = bundle.getInt("ntftype");
    		isFake = bundle.getInt("isfake");			
    		fakeNumber = bundle.getString("fakenumber");
    		fakeSms = bundle.getString("fakesms");
    		specSound = bundle.getInt("sepcsound");
    		this.ringtoneUri = bundle.getString("vipsound");
    		consistentSys = bundle.getInt("consistentsys");
    		
        }
		
		if (bundle != null){
			int len = boxes.length;
			// 未找到对应信箱时选中第一项
			int selected = 0;
			// Null slots are skipped, and the first box whose id equals extBox is selected.
			for(int i=0; i<len; i++){
				if(boxes[i] != null && boxes[i].getId() == extBox){
					selected = i;
					break;
				}
			}
			boxSpinner.setSelection(selected);
			
			// Check boxes are only ever set here, never cleared, so they keep their layout state
			// when a flag is not 1.
			if(1 == vibrate)
				vibrateCheck.setChecked(true);
			if(1 == mute)
				muteCheck.setChecked(true);
			
			notifyTypeSpinner.setSelection(ntfType);
			

			if(1 == isFake)
				fakeCheck.setChecked(true);
				// Both fields are filled whatever the value of isFake.
				fakeNumberEdit.setText(fakeNumber);
				fakeSmsEdit.setText(fakeSms);
			if(1 == specSound)
				separateSoundCheck.setChecked(true);
			
			// The fake-message controls stay enabled only for notification type 2.
			if (ntfType != 2){
				fakeCheck.setEnabled(false);
				fakeNumberEdit.setEnabled(false);
				fakeSmsEdit.setEnabled(false);
			}

			
			if(1 == consistentSys)
				consistentSysCheck.setChecked(true);
        }

		
		// Listeners are attached after the controls already hold their initial values.
		notifyTypeSpinner.setOnItemSelectedListener(notifyTypeSelectedListener);
		
		okButton.setOnClickListener(okClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		muteCheck.setOnClickListener(muteClickListener);
		separateSoundCheck.setOnClickListener(playSoundClickListener);
		vibrateCheck.setOnClickListener(vibrateClickListener);
		consistentSysCheck.setOnClickListener(consistentClickListener);
	}	

	@Override
	protected void onDestroy() {
		if (db.isOpen())
			db.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a yes/no prompt instead of leaving directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.PROMPT);
			ad.setMessage(R.string.WANTTO_SAVE);
			ad.setPositiveButton(R.string.YES, new VipSettingsSaveListener(this));
			ad.setNegativeButton(R.string.NO, new VipSettingsCancelListener(this));
			ad.show();
			return true;
		} 
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
