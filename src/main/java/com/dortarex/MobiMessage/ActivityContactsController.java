/*
 * Contact picker that shows contacts through ContactsAdapter and hands the chosen ones back to its
 * caller as one string in the TotalPhone extra. The four buttons share one click listener, and the
 * list gets scroll and item-click listeners; each listener is built with this activity. The
 * adapter owns the current contact list and selection, so code here reads them back from it before
 * rebuilding the list or returning.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityContactsController extends Activity
{
	ContactsAdapter adapter;
	List contacts = new ArrayList();
	private Set selectedContacts = new HashSet();
	Button okButton;
	Button selectAllButton;
	Button cancelButton;
	Button goButton;
	ListView listView;
	int selectionPosition = 0;
	private int checkCount = 0;
	
	// Recreates the list adapter with the current contacts in the given mode
	static void rebuildAdapter(ActivityContactsController controller, int mode)
	{
		// Contacts are taken from the old adapter first, so the new adapter, built for the given
		// mode, shows the same list. The list then jumps back to selectionPosition instead of the
		// top.
		controller.contacts = controller.adapter.getContacts();
		controller.adapter = new ContactsAdapter(controller, controller.contacts, mode);
		controller.listView.setAdapter(controller.adapter);
		controller.listView.setSelection(controller.selectionPosition);
	}
	
	protected final void returnResult()
	{
		// The adapter holds the live selection, so both fields are refreshed from it here.
		selectedContacts = adapter.getSelected();
		contacts = adapter.getContacts();
		
		String ret = "";
		
		// With nothing selected or no contacts, the result is an empty string, still returned with
		// RESULT_OK.
		if ((selectedContacts != null) && (contacts != null) && (selectedContacts.size() != 0) && (contacts.size() != 0))
		{
			ret = ContactUtils.buildSelectionString(selectedContacts, contacts);
		}
		
		Log.i("ContactMsg", "contacts:" + ret);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		// ActivityForwardMsg reads the same key and splits it on commas into name <phone> items.
		bundle.putString("TotalPhone", ret);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private View.OnClickListener buttonClickListener = new ContactsClickListener(this);
	
	private AbsListView.OnScrollListener scrollListener = new ContactsScrollListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new ContactItemToggleListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contactlist);
		
		Bundle extras = getIntent().getExtras();
		
		if (null != extras)
		{
			checkCount = extras.getInt("iCount");
			Log.i("ContactMsg", "m_iCheckCount=" + checkCount);
		}
		
		listView = (ListView)findViewById(R.id.contactMsg_list);
		// contacts is still empty at this point. Mode 1 is the mode the screen starts in.
		adapter = new ContactsAdapter(this, contacts, 1);

		listView.setAdapter(adapter);
		listView.setSelection(selectionPosition);
		listView.setItemsCanFocus(true);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);

		okButton = (Button)findViewById(R.id.btnSELECTOK);
		selectAllButton = (Button)findViewById(R.id.btnSELECTALL);
		cancelButton = (Button)findViewById(R.id.btnSELECTCANCEL);
		goButton = (Button)findViewById(R.id.btnGo);
		
		okButton.setOnClickListener(buttonClickListener);
		selectAllButton.setOnClickListener(buttonClickListener);
		cancelButton.setOnClickListener(buttonClickListener);
		goButton.setOnClickListener(buttonClickListener);
	}
}
