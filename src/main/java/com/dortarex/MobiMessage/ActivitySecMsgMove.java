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
	List messages;
	private String databaseName = "";
	private int dbVersion = 1;
	
	/**
	 * 9999 is the reset value, restored in onPause and onDestroy.
	 */
	int selectedMsgId = 9999;
	int selectedBoxId = 9999;
	String selectedName = "";
	String selectedPhone = "";
	
	String targetPhone = "";
	private int extBoxId = 0;
	private BlackListEntry moveTarget = null;
	private AdapterView.OnItemClickListener itemClickListener = new MoveItemClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.threadlist);
		this.setTitle(R.string.SECMSG_MOVE_IN);
		
		this.databaseName = this.getString(R.string.DATABASE_NAME);
		database = new SmsStore(this, this.databaseName, this.dbVersion);
		this.database.open();
		
		Bundle savedData = this.getIntent().getExtras();
		
		// The strPhone and m_iExtBoxID extras must be present.
		targetPhone = savedData.getString("strPhone");
		extBoxId = savedData.getInt("m_iExtBoxID");
		
		Log.i("ActivitySecMsgMove","strPhone:" + targetPhone);
		Log.i("ActivitySecMsgMove","iBoxId:" + Integer.toString( extBoxId ));

		this.messages = new ArrayList();
		this.adapter = new SimpleTextAdapter(this, getBaseContext(), this.messages);
		this.listView = ((ListView) findViewById(R.id.listThread));
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener( itemClickListener );
	}
	
	@Override
	protected void onDestroy() {
		this.selectedMsgId = 9999;
		this.selectedBoxId = 9999;
		this.selectedName = "";
		this.selectedPhone = "";
		if (this.database.isOpen()) {
			this.database.close();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		this.selectedMsgId = 9999;
		this.selectedBoxId = 9999;
		this.selectedName = "";
		this.selectedPhone = "";
		// The list is emptied while paused and rebuilt in onResume.
		messages.clear();
		this.adapter.notifyDataSetChanged();
		super.onPause();
	}
	
	protected void onResume() {

		this.getBaseContext();
		messages.clear();
		BoxInfo localBoxInfo = database.getDefaultBox();
		// The default box is left out when extBoxId is 2.
		if ((localBoxInfo != null) && (extBoxId != 2))
			messages.add(localBoxInfo);
		BoxInfo[] arrayOfBoxInfo = database.getBoxes(-1);
		if (arrayOfBoxInfo != null) {
			int j = arrayOfBoxInfo.length;
			for (int m = 0; m < j; m++) {
				// The box whose type equals extBoxId is not listed. Its name and type are kept in
				// selectedPhone and selectedBoxId instead.
				if (arrayOfBoxInfo[m].getId() != extBoxId){
					messages.add(arrayOfBoxInfo[m]);
				}else{
					this.selectedPhone = arrayOfBoxInfo[m].getBoxName();
					this.selectedBoxId = arrayOfBoxInfo[m].getId();
				}
			}
		}
		this.adapter.notifyDataSetChanged();
		super.onResume();
	}
}
