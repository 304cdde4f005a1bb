/*
 * Shows the phone's contacts that have a number in a multi-choice list. Its OK, select-all and
 * cancel buttons have listeners that each receive this activity. The query and the displayed
 * column depend on the platform API level. The resulting cursor feeds a SimpleCursorAdapter that
 * binds one name column to R.id.txtName.
 */
package com.dortarex.MobiMessage;

import android.app.ListActivity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts.People;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class ActivityContactSelector extends ListActivity
{
	private static final String[] PROJECTION = 
	{ 
		People._ID, People.NUMBER, People.NAME 
	};
	/**
	 * Chosen in onCreate to match the cursor's schema. The adapter shows only this column.
	 */
	private String[] columnNames = null;
	private Button okButton;
	private Button selectAllButton;
	private Button cancelButton;
	ListView listView;
	Cursor cursor;
	/**
	 * Taken from the iCount extra. Stays 0 when no extras are passed.
	 */
	int checkCount = 0;
	
	private View.OnClickListener okListener = new SelectOkListener(this);
	
	private View.OnClickListener selectAllListener = new SelectAllListener(this);
	
	private View.OnClickListener cancelListener = new SelectCancelListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contactselector);
		setTitle(R.string.SELECT_CONTACTS);
		
		Bundle extras = getIntent().getExtras();
		
		if (null != extras)
		{
			checkCount = extras.getInt("iCount");
			Log.i("ActivityContactSelector", "m_iCheckCount=" + checkCount);
		}
		
        // Build.VERSION.SDK is a string, so it is parsed first. Below API level 5 the legacy
        // People provider is used, dropping rows with an empty name or no number and sorting by
        // name.
        if (Integer.parseInt(Build.VERSION.SDK) < 5)
        {
    		cursor = getContentResolver().query(People.CONTENT_URI, PROJECTION, "name!=''" + "and " + People.NUMBER + " is not null", null, People.NAME + " ASC");
    		columnNames = new String[] 
    		{ 
    			People.NAME 
    		};
        }
        else
        {
        	// From API level 5 on, all columns of the phones data URI are read for rows with a
        	// non-null data1, sorted by display_name.
        	cursor = getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"), null, "data1 is not null", null, "display_name asc");
        	columnNames = new String[]
			{
        		"display_name"
			};
        }

		// Lets the activity manage the cursor along with its own lifecycle.
		startManagingCursor(cursor);
		
		int[] viewIds = new int[] 
		{ 
			R.id.txtName
		};

		ListAdapter adapter = new SimpleCursorAdapter(this, R.layout.contactsselectoritem, cursor, columnNames, viewIds);
		
		setListAdapter(adapter);

		listView = getListView();
		// Multiple choice lets several rows be checked at once. The listeners can read the checks
		// through listView.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		okButton = (Button)findViewById(R.id.btnSELECTOK);
		okButton.setOnClickListener(okListener);
		
		selectAllButton = (Button)findViewById(R.id.btnSELECTALL);
		selectAllButton.setOnClickListener(selectAllListener);
		
		cancelButton = (Button)findViewById(R.id.btnSELECTCANCEL);
		cancelButton.setOnClickListener(cancelListener);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		super.onListItemClick(listView, view, position, id);
	}
}
