package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

final class FirstAlphabetOkListener implements
		android.content.DialogInterface.OnClickListener {

	FirstAlphabetOkListener(ActivityContactsController activitycontactscont,
			EditText edittext) {
		this.controller = activitycontactscont;
		edit = edittext;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		int j = -1;
		List list = controller.adapter.getContacts();
		String s = this.edit.getText().toString().toLowerCase();
		if (s == null || s.trim().length() == 0)
			j = -1;
		else {
			String s2 = s.substring(0, 1);
			char c = s2.charAt(0);
			if (c < 'a' || c > 'z')
				j = -1;
			else {
				int k = 0;
				do {
					if (k >= list.size())
						break;
					String s1 = ((ContactEntry) list.get(k)).getName();
					if (s1 != null && s1.trim().length() > 0) {
						StringBuffer stringbuffer = new StringBuffer();
						String as[] = PinyinHelper.toHanyuPinyinStringArray(s1.charAt(0));
						if (as != null && as.length > 0) {
							for (int l = 0; l < as.length; l++)
								stringbuffer.append(as[l]);

						}
						else
							stringbuffer.append(s1); // not a Han character: the name's own letter
						String s3 = stringbuffer.toString();
						if (s3 != null && s3.trim().length() > 0
								&& s2.equalsIgnoreCase(s3.substring(0, 1))) {
							j = k;
							break;
						}
					}
					k++;
				} while (true);
			}
		}
		if (j != -1)
			controller.listView.setSelection(j);
		else {
			(new AlertDialog.Builder(controller)).setTitle(
					R.string.NOT_FOUND_CONTACTS).setPositiveButton(R.string.OK,
					new NoOpClickListener(this)).show();
		}
	}

	private ActivityContactsController controller;
	private final EditText edit;
}
