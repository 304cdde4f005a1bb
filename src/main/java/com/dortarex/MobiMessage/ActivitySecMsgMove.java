/*
 * Offers the boxes that a thread can be moved into. onCreate reads the phone ("strPhone") and the
 * current box type ("m_iExtBoxID") from the extras, opens the store and attaches
 * MoveItemClickListener to the list. onResume lists the default box, unless the current box type
 * is 2, and every other box. It keeps the current box's name and id aside instead of listing it.
 * onPause and onDestroy clear the selection fields back to 9999 and "".
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySecMsgMove extends Activity{
	
	SmsStore database;
	private ListView listView;
	private SimpleTextAdapter adapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place.
	 */
	List mailItems;
	private String databaseName = "";
	private int dbVersion = 1;
	
	/**
	 * 9999 marks "nothing selected"; onPause and onDestroy restore it.
	 */
	int selectedBoxId = 9999;
	int currentBoxId = 9999;
	String selectedName = "";
	String currentBoxName = "";
	
	/**
	 * Phone number of the thread being moved, from the "strPhone" extra.
	 */
	String targetPhone = "";
	private int extBoxId = 0;
	private AdapterView.OnItemClickListener itemClickListener = new MoveItemClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.threadlist);
		this.setTitle(R.string.SECMSG_MOVE_IN);
		
		this.databaseName = this.getString(R.string.DATABASE_NAME);
		database = new SmsStore(this, this.databaseName, this.dbVersion);
		this.database.open();
		
		Bundle extras = this.getIntent().getExtras();
		
		targetPhone = extras.getString("strPhone");
		extBoxId = extras.getInt("m_iExtBoxID");
		
		Log.i("ActivitySecMsgMove","strPhone:" + targetPhone);
		Log.i("ActivitySecMsgMove","iBoxId:" + Integer.toString( extBoxId ));

		this.mailItems = new ArrayList();
		this.adapter = new SimpleTextAdapter(this, getBaseContext(), this.mailItems);
		this.listView = ((ListView) findViewById(R.id.listThread));
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener( itemClickListener );
	}
	
	@Override
	protected void onDestroy() {
		this.selectedBoxId = 9999;
		this.currentBoxId = 9999;
		this.selectedName = "";
		this.currentBoxName = "";
		if (this.database.isOpen()) {
			this.database.close();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		this.selectedBoxId = 9999;
		this.currentBoxId = 9999;
		this.selectedName = "";
		this.currentBoxName = "";
		mailItems.clear();
		this.adapter.notifyDataSetChanged();
		super.onPause();
	}
	
	protected void onResume() {

		mailItems.clear();
		BoxInfo localBoxInfo = database.getDefaultBox();
		// When the current box type is 2, the default box is not offered as a target.
		if ((localBoxInfo != null) && (extBoxId != 2))
			mailItems.add(localBoxInfo);
		BoxInfo[] boxes = database.getBoxes(-1);
		if (boxes != null) {
			int j = boxes.length;
			for (int m = 0; m < j; m++) {
				// The box whose type equals extBoxId is not listed. Its name and type are kept in
				// currentBoxName and currentBoxId instead.
				if (boxes[m].getId() != extBoxId){
					mailItems.add(boxes[m]);
				}else{
					this.currentBoxName = boxes[m].getBoxName();
					this.currentBoxId = boxes[m].getId();
				}
			}
		}
		this.adapter.notifyDataSetChanged();
		super.onResume();
	}
}
