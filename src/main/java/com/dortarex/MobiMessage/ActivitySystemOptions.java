/*
 * Edits notification and filter options stored as 0/1 rows in the SmsStore. onCreate opens the
 * store, plays no sound but prepares a MediaPlayer for a raw resource, and sets each check box and
 * radio button from readOption before attaching click listeners. saveOptions writes every control
 * back; the Save menu item calls it and then finishes the activity. A ringtone picked through
 * onActivityResult is kept in ringtoneUri until it is saved. When modified is set, the back key
 * shows a save prompt instead of leaving.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Edits 0/1 flags stored as rows of "KeyDWOptions": 8 system default, 2 play sound, 1 vibrate, 3
 * notify, 5 sound source (1 system, 0 recorded), 7 smart filter. The ringtone URI lives in
 * "KeyStrOptions" row 3.
 */
public class ActivitySystemOptions extends Activity
{
	SmsStore database;
	
	CheckBox systemDefaultBox;
	CheckBox playSoundBox;
	CheckBox vibrateBox;
	CheckBox notifyBox;
	RadioButton sysSoundButton;
	RadioButton recSoundButton;
	private CheckBox smartFilterBox;
	
	private String databaseName = "";
	private int databaseVersion = 1;
	
	/**
	 * Set only through markModified. The back-key handler checks it to decide whether to ask about
	 * saving.
	 */
	boolean modified = false;
	
	/**
	 * Null until a ringtone pick returns, so saveOptions does not write the URI row unless a pick
	 * happened in this session.
	 */
	String ringtoneUri = null;
	
	MediaPlayer mediaPlayer = null;
	static Ringtone ringtone;
	
	/**
	 * One ContentValues is reused, and each put replaces "value" before the next update. The
	 * ringtone URI is written only when the system sound is chosen and a URI was loaded or picked.
	 */
	final void saveOptions()
	{
		ContentValues values = new ContentValues();
		if(systemDefaultBox.isChecked())
			values.put("value", 1);
		else
			values.put("value", 0);
		
		// Each update targets one row through its where clause, and the same values object is
		// reused by the updates that follow.
		database.updateRows("KeyDWOptions", values,"id = 8");
		
		if(playSoundBox.isChecked())
			values.put("value", 1);
		else
			values.put("value", 0);
		
		database.updateRows("KeyDWOptions", values,"id = 2");
		
		if(vibrateBox.isChecked())
			values.put("value", 1);
		else
			values.put("value", 0);
		
		database.updateRows("KeyDWOptions", values,"id = 1");
		
		if(notifyBox.isChecked())
			values.put("value", 1);
		else
			values.put("value", 0);
		
		database.updateRows("KeyDWOptions", values,"id = 3");
		
		// Recorded sound stores 0; otherwise 1 is stored, even if neither radio button is checked.
		if(recSoundButton.isChecked())
		{
			values.put("value", 0);
			database.updateRows("KeyDWOptions", values,"id = 5");
		}
		else
		{
			values.put("value", 1);
			database.updateRows("KeyDWOptions", values,"id = 5");
			if(ringtoneUri != null)
			{
				// Replaces the integer "value" with the URI string for the "KeyStrOptions" update.
				// The smart filter step puts an integer back before its own write.
				values.put("value", ringtoneUri);
				database.updateRows("KeyStrOptions", values,"id = 3");
			}
		}
		
		if(smartFilterBox.isChecked())
			values.put("value", 1);
		else
			values.put("value", 0);
		database.updateRows("KeyDWOptions", values,"id = 7");
	}
	
	private boolean readOption(int id)
	{
		// Creates the table when it is missing. The queried id must still have a row, because
		// getInt is read right after moveToFirst.
		if(!database.tableExists("KeyDWOptions"))
		{
			database.createKeyDWOptionsTable();
		}
		String[] columns = new String[]{"value"};
		Cursor cursor=database.queryRows("KeyDWOptions", columns,"id="+id);
		cursor.moveToFirst();
		// A stored 1 gives true; 0 or any other number gives false.
		boolean isSet = (1 == cursor.getInt(0));
		cursor.close();
		return isSet;
	}
	
	final void markModified()
	{
		modified = true;
	}
	
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		// A silent pick (no URI) clears ringtoneUri.
		if(resultCode == RESULT_OK)
		{
	        // Any exception is printed and ringtoneUri keeps its earlier value.
	        try
	        {
	        	Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI); 
	        	// The silent choice is stored as an empty string, not null, so saveOptions still
	        	// writes it.
	        	ringtoneUri = null == uri ? "" : uri.toString();
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        }
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.systemoptions);
		setTitle(R.string.SYSTEM_OPTIONS);
		
		databaseName = getString(R.string.DATABASE_NAME);
		database = new SmsStore(this, databaseName, databaseVersion);
		database.open();		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.release();
		// MediaPlayer.create returns null on failure, which is why onDestroy checks before
		// releasing.
		mediaPlayer = MediaPlayer.create(this, R.raw.big);

		View.OnClickListener securityToggleListener = new SecurityToggleListener(this);
		View.OnClickListener systemOptionsToggleListener = new SystemOptionsToggleListener(this);
		View.OnClickListener systemOptionsResetListener = new SystemOptionsResetListener(this);
		View.OnClickListener systemOptionsApplyListener = new SystemOptionsApplyListener(this);
		View.OnClickListener systemOptionsChoseSystemSound = new SystemOptionsUpdateListener(this);
		View.OnClickListener systemOptionsChoseRecordedSound = new SystemOptionsUpdateListener(this);
		View.OnClickListener smartFilterListener = new SystemOptionsSyncListener(this);
		
		systemDefaultBox = (CheckBox)findViewById(R.id.btnSystemDefault);
		systemDefaultBox.setOnClickListener(securityToggleListener);
		systemDefaultBox.setChecked(readOption(8)?true:false);

		playSoundBox = (CheckBox)findViewById(R.id.btnPlaySound);
		playSoundBox.setOnClickListener(systemOptionsToggleListener);
		playSoundBox.setChecked(readOption(2)?true:false);
		// Hidden, but its stored value still decides below whether the sound buttons are enabled,
		// and saveOptions still writes it back.
		playSoundBox.setVisibility(View.GONE);

		vibrateBox = (CheckBox)findViewById(R.id.btnVibrate);
		vibrateBox.setChecked(readOption(1)?true:false);
		vibrateBox.setOnClickListener(systemOptionsResetListener);
		vibrateBox.setVisibility(View.GONE);

		notifyBox = (CheckBox)findViewById(R.id.btnNotify);
		notifyBox.setChecked(readOption(3)?true:false);
		notifyBox.setOnClickListener(systemOptionsApplyListener);

		sysSoundButton = (RadioButton)findViewById(R.id.btnSysSound);
		// Option 5 drives both radio buttons in opposite ways, so exactly one of them starts
		// checked.
		sysSoundButton.setChecked(readOption(5)?true:false);
		sysSoundButton.setOnClickListener(systemOptionsChoseSystemSound);
		
		recSoundButton = (RadioButton)findViewById(R.id.btnRecSound);
		recSoundButton.setChecked(readOption(5)?false:true);
		recSoundButton.setOnClickListener(systemOptionsChoseRecordedSound);

		// When the system default is on, the three boxes below it cannot be changed.
		if(systemDefaultBox.isChecked())
		{
			playSoundBox.setEnabled(false);
			vibrateBox.setEnabled(false);
			notifyBox.setEnabled(false);
		}
		
		// Because playSoundBox is hidden, the stored option 2 alone decides whether both sound
		// choices start enabled.
		if(!playSoundBox.isChecked())
		{
			sysSoundButton.setEnabled(false);
			recSoundButton.setEnabled(false);			
		}

		smartFilterBox = (CheckBox)findViewById(R.id.btnSmartFilter);
		smartFilterBox.setChecked(readOption(7)?true:false);
		smartFilterBox.setOnClickListener(smartFilterListener);
	}

	@Override
	protected void onDestroy()
	{
		if(database.isOpen())
			database.close();
		if(mediaPlayer != null)
			mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	     // Menu.FIRST is the id that onOptionsItemSelected matches to save and finish.
	     menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.SAVE_SYSOPTIONS)
         .setIcon(android.R.drawable.ic_menu_save);

		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case Menu.FIRST:
				saveOptions();
				finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bOk = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Returns true without calling super, so the key is consumed and the dialog's buttons
			// decide what happens next.
			if(modified )
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setTitle(R.string.PROMPT);
	    		builder.setMessage(R.string.WANTTO_SAVE_SYSOPTIONS);
	    		builder.setPositiveButton(R.string.YES, new SystemOptionsSaveListener(this));
	    		builder.setNegativeButton(R.string.NO, new SystemOptionsCancelListener(this));
	    		builder.show();
			}
			else
				bOk = super.onKeyDown(keyCode, event);
		}
		else
			bOk = super.onKeyDown(keyCode, event);
		return bOk;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	
}
