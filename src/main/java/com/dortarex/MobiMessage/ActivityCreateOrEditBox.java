/*
 * Form for creating or editing one message box. It reads the opentype, boxid, boxname and security
 * extras set by ActivityBoxMng.showBoxDialog, fills a name field and a security spinner, and
 * leaves saving and cancelling to BoxSaveListener and BoxCancelListener, which receive this
 * activity. The database is opened in onCreate and closed in onDestroy.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

public class ActivityCreateOrEditBox extends Activity
{
	/**
	 * 0 creates a box and 1 edits boxId. Like boxId, nameEdit, securitySpinner and db, it is
	 * package-private, so the listeners can reach it.
	 */
	int openType = 0;
	private int securityIndex = 0;
	EditText nameEdit;
	Spinner securitySpinner;
	CryptoUtil dataHelper;
	SmsStore db;
	int boxId = 0;
	private String boxName = "";
	private Button okButton;
	private Button cancelButton;
	private String dbName = "";
	private int dbVersion = 1;

    private View.OnClickListener okListener = new BoxSaveListener(this);

    private View.OnClickListener cancelListener = new BoxCancelListener(this);
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.editboxinfo);
		
		dataHelper = new CryptoUtil(this);
		
		dbName = getString(R.string.DATABASE_NAME);
		db = new SmsStore(this, dbName, dbVersion);
		db.open();
		
		nameEdit = (EditText)findViewById(R.id.editBoxName);
		securitySpinner = (Spinner)findViewById(R.id.spinBoxSecurity);
		okButton = (Button)findViewById(R.id.btnOK);
		cancelButton = (Button)findViewById(R.id.btnCancel);
		
		Bundle extras = getIntent().getExtras();

		if (null != extras)
		{
			openType = extras.getInt("opentype");
			
			securityIndex = extras.getInt("security");
			// The spinner position is the security value minus one, so security 2 selects position
			// 1.
			securityIndex -= 1;
			
			boxId = extras.getInt("boxid");
			boxName = extras.getString("boxname");
		}

		if (0 == openType)
        {
			setTitle(R.string.CREATE_NEW_BOX);
        }
        else
        {
        	setTitle(R.string.EDIT_BOX);
        }
		
		// Predefined boxes keep their names
		if ((1 == openType) && (boxId < 8))
		{
			nameEdit.setEnabled(false);
			nameEdit.setInputType(InputType.TYPE_NULL);
		}
		
		nameEdit.setText(boxName);
		
		String[] security = this.getResources().getStringArray(R.array.BOX_SECURITY);
		
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinneritem, security);
		securitySpinner.setAdapter(adapter);
		// Must follow setAdapter so the position exists in the adapter.
		securitySpinner.setSelection(securityIndex);

		okButton.setOnClickListener(okListener);
		
		cancelButton.setOnClickListener(cancelListener);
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
}
