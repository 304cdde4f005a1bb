/*
 * Checks the name and security level in the box editor, then saves the box through the activity's
 * db and returns both values to the caller as the activity result.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class BoxSaveListener implements View.OnClickListener
{
	private ActivityCreateOrEditBox activity;
	
	BoxSaveListener(ActivityCreateOrEditBox activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		String boxName = activity.nameEdit.getText().toString().trim();
		// Spinner positions count from 0 and security counts from 1, so the first item (position
		// 0) saves security 1.
		int security = activity.securitySpinner.getSelectedItemPosition()+1;
		// The name is trimmed first, so a name of only spaces counts as empty; the prompt shows
		// and the screen stays open.
		if(boxName.equals(""))
		{
			activity.dataHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.BOX_NAME_CANNOT_NULL));
		}
		else
		{if(boxName.length()>8){
			// The limit applies to the trimmed length: a 9-character name is refused and an
			// 8-character name passes.
			activity.dataHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.BOX_NAME_LENGTH_LIMIT));
		}
		else
		{
			// openType 0 inserts a new box. Any other value updates an existing one.
			if(activity.openType == 0)//addbox
			{
				BoxInfo box = new BoxInfo();
				box.setBoxName(boxName);
				box.setSecurity(security);
				activity.db.insertBox(box);		
			}
			else //editbox
			{
				BoxInfo box = new BoxInfo();
				box.setId(activity.boxId);
				box.setBoxName(boxName);
				box.setSecurity(security);
				activity.db.updateBox(box);					
			}
			
			// Insert and update return the same "boxname" and "security" extras with RESULT_OK,
			// and both use the trimmed name.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("boxname", boxName);
			bundle.putInt("security", security);
			intent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}}
	}

}
