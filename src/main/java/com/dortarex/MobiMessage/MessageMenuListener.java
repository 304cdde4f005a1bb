package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Handles the edit and remove menu for one reply entry. Here which is the chosen item index: 0
 * edits, 1 removes.
 */
final class MessageMenuListener implements DialogInterface.OnClickListener
{
	private ReplyItemClickListener owner;
	private final BlackListEntry entry;
	
	MessageMenuListener(ReplyItemClickListener owner, BlackListEntry entry)
	{
		this.owner = owner;
		this.entry = entry;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		case 0:// edit
			int consistentGlobal = entry.getConsistentGlobal();
			
	        Intent intent = new Intent(owner.activity, ActivityAddManually.class);
	        Bundle bundle = new Bundle();
	        // Request code 12 identifies the edit result when it returns.
	        bundle.putInt("opentype", 1);
	        bundle.putInt("parenttype", 3);	
	        bundle.putInt("consistentglobal", consistentGlobal);
	        
	        // Keys and getters pair as written: "name" comes from getName() and "phone" from
	        // getPhone(). The editor reads them under these keys.
	        bundle.putString("name", entry.getName());
	        bundle.putString("phone", entry.getPhone());
	        bundle.putInt("extbox", entry.getExtBox());
	        bundle.putInt("vibrate", entry.getVibrate());
	        bundle.putInt("mute", entry.getMute());
	        bundle.putInt("ntftype", entry.getNtfType());
	        bundle.putInt("isfake", entry.getIsFake());
	        bundle.putString("fakenumber", entry.getFakeNumber());
	        bundle.putString("fakesms", entry.getFakeSms());
	        
	        bundle.putInt("sepcsound", entry.getSpecialSound());
	        bundle.putString("vipsound", entry.getVipSound());
	        bundle.putInt("consistentsys",entry.getConsistentSys());// for consistent mode
	        
	        intent.putExtras(bundle);
	        owner.activity.startActivityForResult(intent, 12);   	
			break;
			
		case 1:// remove
			// Removes by editIndex, which must still point at the row that opened this menu.
			// The adapter is notified afterwards.
			owner.activity.replyList.remove(owner.activity.editIndex);
			owner.activity.replyAdapter.notifyDataSetChanged();
			
			// Once the list is empty, the no-reply message is shown in its place.
			if(owner.activity.replyList.size() <= 0)
			{
				owner.activity.emptyText.setText(R.string.HAVE_NO_REPLY);
				owner.activity.emptyText.setVisibility(View.VISIBLE);
			}
			break;
			
		}
	}

}
