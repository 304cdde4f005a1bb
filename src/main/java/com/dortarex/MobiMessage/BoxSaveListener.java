package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class BoxSaveListener implements View.OnClickListener
{
	private ActivityCreateOrEditBox box;
	
	BoxSaveListener(ActivityCreateOrEditBox box)
	{
		this.box = box;
	}

	public void onClick(View v)
	{
		// The name is trimmed first, so "  ab  " counts as 2 characters. Names over 8 characters
		// are rejected.
		String tempname = box.nameEdit.getText().toString().trim();
		// Spinner positions start at 0, but security is stored from 1, so the first item saves 1.
		int security = box.securitySpinner.getSelectedItemPosition()+1;
		if(tempname.equals(""))
		{
			box.dataHelper.showMessage(box.getString(R.string.PROMPT), box.getString(R.string.BOX_NAME_CANNOT_NULL));
		}
		else
		{if(tempname.length()>8){
			box.dataHelper.showMessage(box.getString(R.string.PROMPT), box.getString(R.string.BOX_NAME_LENGTH_LIMIT));
		}
		else
		{
			String boxname = tempname;
			// openType 0 inserts a new box. Any other value updates an existing one.
			if(box.openType == 0)//addbox
			{
				BoxInfo box_info = new BoxInfo();
				box_info.setBoxName(boxname);
				box_info.setSecurity(security);
				box.db.insertBox(box_info);		
			}
			else //editbox
			{
				BoxInfo box_info = new BoxInfo();
				box_info.setId(box.boxId);
				box_info.setBoxName(boxname);
				box_info.setSecurity(security);
				box.db.updateBox(box_info);					
			}
			
			// The caller receives the trimmed name and the security level under "boxname" and
			// "security".
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("boxname", boxname);
			bundle.putInt("security", security);
			intent.putExtras(bundle);
			box.setResult(Activity.RESULT_OK, intent);
			box.finish();
		}}
	}

}
