/*
 * Lists the custom message boxes stored in SmsStore behind a first row for creating a new box, and
 * opens ActivityCreateOrEditBox to create or edit one. The boxes list is shared with
 * BoxItemAdapter, so results handled in onActivityResult change or reload that list and then
 * notify the adapter. Request code 18 marks a create and 19 an edit. The database opened in
 * onCreate stays open until onDestroy.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ActivityBoxMng extends Activity
{
	BoxItemAdapter boxAdapter;
	/**
	 * The same list object the adapter shows. After loadBoxes, index 0 is the create-new row, so
	 * database box k sits at index k+1.
	 */
	List boxes;
	SmsStore db;
	private ListView boxList;
	private String dbName = "";
	private int dbVersion = 1;
	/**
	 * Index into boxes of the row being edited, read when an edit result (request 19) comes back.
	 */
	int selectedIndex = 0;
	
    private AdapterView.OnItemClickListener itemClickListener = new BoxMngItemClickListener(this);

    private void loadBoxes()
	{
		// Clearing the list instead of replacing it keeps the list object the adapter was built
		// on.
		boxes.clear();
		
		// Placeholder row with id 0 that carries the create-new label. It is always added first.
		BoxInfo newBox = new BoxInfo();
		
		newBox.setId(0);
		newBox.setBoxName(getString(R.string.CREATE_NEW_BOX));
		newBox.setSecurity(0);
		newBox.setReserved1(0);
		newBox.setReserved2(0);
		newBox.setReservedStr("");
		boxes.add(newBox);
		
		// The -1 argument is passed through to getBoxes as is. A null result leaves only the
		// placeholder row.
		BoxInfo[] boxEntries = db.getBoxes(-1);

		if (boxEntries != null)
		{
			for (int i = 0; i < boxEntries.length; i++)
			{
				boxes.add(boxEntries[i]);
				
				boxEntries[i] = null;
			}
		}
		else
		{
			return ;
		}
	}
	
	// Opens the box editor; a null box means a new box is created
	static void showBoxDialog(ActivityBoxMng activity, BoxInfo box)
	{
		Intent intent = new Intent(activity, ActivityCreateOrEditBox.class);
		Bundle bundle = new Bundle();
		
		if (box != null)
		{
			// opentype 1 plus the box's current values makes the editor prefill its fields. The
			// result comes back under request 19.
			bundle.putInt("opentype", 1);
			bundle.putInt("boxid", box.getId());
			bundle.putString("boxname", box.getBoxName());
			bundle.putInt("security", box.getSecurity());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 19);
		}
		else
		{
			// opentype 0 with blank values starts a new box. The result comes back under request
			// 18.
			bundle.putInt("opentype", 0);
			bundle.putInt("boxid", 0);
			bundle.putString("boxname", "");
			bundle.putInt("security", 0);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 18);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (RESULT_OK == resultCode)
		{
			Bundle extras = data.getExtras();
		    String boxName = extras.getString("boxname");
		    int security = extras.getInt("security");
		    
		    if (18 == requestCode)
			{
		    	// A created box is not added from the returned extras. The whole list is reread
		    	// from the database, so the new box shows only if it was stored there.
		    	loadBoxes();
		    	
		    	boxAdapter.notifyDataSetChanged();
			}
			
		    // For an edit only the name and security of the row at selectedIndex change in memory. The
		    // returned security value is stored as security, and selectedIndex must still point at the
		    // edited row.
		    if (19 == requestCode)
		    {
		    	BoxInfo box = (BoxInfo)boxes.get(selectedIndex);
				
		    	box.setBoxName(boxName);
		    	box.setSecurity(security);
		    	boxes.set(selectedIndex, box);
		    	
		    	boxAdapter.notifyDataSetChanged();
		    }
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
		setTitle(R.string.MANAGE_CUSTOM_BOX);
		
		dbName = getString(R.string.DATABASE_NAME);
		// The database must be open before loadBoxes queries it.
		db = new SmsStore(this, dbName, dbVersion);
		db.open();
		
		// Must exist before loadBoxes, which clears it.
		boxes = new ArrayList();

		Context context = getBaseContext();

		loadBoxes();
		
		boxAdapter = new BoxItemAdapter(this, context, boxes);

		boxList = (ListView)findViewById(R.id.SettingsList);
		boxList.setAdapter(boxAdapter);
		boxList.setOnItemClickListener(itemClickListener);
		
        // 创建广告视图
        LinearLayout layout = (LinearLayout)findViewById(R.id.adsLayout);
        AdView adsView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        layout.addView(adsView);

        // 载入广告
        AdRequest request = new AdRequest();
        request.a();
        adsView.loadAd(request);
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
