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
	private ReplyItemClickListener rilc;
	private final BlackListEntry be;
	
	MessageMenuListener(ReplyItemClickListener rilc, BlackListEntry be)
	{
		this.rilc = rilc;
		this.be = be;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		case 0:// edit
			int consist = be.getConsistentGlobal();
			
	        Intent intent = new Intent(rilc.activity, ActivityAddManually.class);
	        Bundle bundle = new Bundle();
	        // Request code 12 identifies the edit result when it returns.
	        bundle.putInt("opentype", 1);
	        bundle.putInt("parenttype", 3);	
	        bundle.putInt("consistentglobal", consist);
	        
	        // Keys and getters pair as written: "name" comes from getName() and "phone" from
	        // getPhone(). The editor reads them under these keys.
	        bundle.putString("name", be.getName());
	        bundle.putString("phone", be.getPhone());
	        bundle.putInt("extbox", be.getExtBox());
	        bundle.putInt("vibrate", be.getVibrate());
	        bundle.putInt("mute", be.getMute());
	        bundle.putInt("ntftype", be.getNtfType());
	        bundle.putInt("isfake", be.getIsFake());
	        bundle.putString("fakenumber", be.getFakeNumber());
	        bundle.putString("fakesms", be.getFakeSms());
	        
	        bundle.putInt("sepcsound", be.getSpecialSound());
	        bundle.putString("vipsound", be.getVipSound());
	        bundle.putInt("consistentsys",be.getConsistentSys());// for consistent mode
	        
	        intent.putExtras(bundle);
	        rilc.activity.startActivityForResult(intent, 12);   	
			break;
			
		case 1:// remove
			// Removes by editIndex, which must still point at the row that opened this menu.
			// The adapter is notified afterwards.
			rilc.activity.replyList.remove(rilc.activity.editIndex);
			rilc.activity.replyAdapter.notifyDataSetChanged();
			
			// Once the list is empty, the no-reply message is shown in its place.
			if(rilc.activity.replyList.size() <= 0)
			{
				rilc.activity.emptyText.setText(R.string.HAVE_NO_REPLY);
				rilc.activity.emptyText.setVisibility(View.VISIBLE);
			}
			break;
			
		}
	}

}
