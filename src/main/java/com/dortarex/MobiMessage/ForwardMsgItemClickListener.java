package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ForwardMsgItemClickListener implements AdapterView.OnItemClickListener
{
	final ActivityForwardMsg activity;
	
	ForwardMsgItemClickListener(ActivityForwardMsg activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// The entry is looked up by row id, while editIndex keeps the position, so both must
		// point at the same row.
		BlackListEntry entry = (BlackListEntry)activity.forwards.get((int)id);
		if(entry != null)
		{
			activity.editIndex = position;
			AlertDialog.Builder builder= new AlertDialog.Builder(activity);
			builder.setTitle(R.string.OPERATE);
			// The tapped entry is passed on to the menu handler for the chosen item.
			builder.setItems(R.array.MENU_SPECIALLIST_CLICK, new ForwardEditMenuListener(this,entry));
			builder.show();//显示菜单
			
		}

	}

}
