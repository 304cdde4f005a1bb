/*
 * On OK in the first-letter dialog, scrolls the contacts list to the first contact whose name
 * starts with the typed letter, or shows a not-found alert. A name that begins with a Chinese
 * character is matched on the first letter of that character's Hanyu Pinyin reading from pinyin4j.
 * For example, typing "z" finds a name whose first character reads "zhang1".
 */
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
		int position = -1;
		List list = controller.adapter.getContacts();
		// Only the first character of the input counts, lowercased. Blank input, or a first
		// character outside a-z, leaves position at -1 and leads to the alert.
		String text = this.edit.getText().toString().toLowerCase();
		if (text == null || text.trim().length() == 0)
			position = -1;
		else {
			String letter = text.substring(0, 1);
			char c = letter.charAt(0);
			if (c < 'a' || c > 'z')
				position = -1;
			else {
				int k = 0;
				do {
					if (k >= list.size())
						break;
					String name = ((ContactEntry) list.get(k)).getName();
					if (name != null && name.trim().length() > 0) {
						StringBuffer buffer = new StringBuffer();
						// pinyin4j returns null for a character that is not Han. A character with
						// several readings has them all joined, e.g. "zhang1chang2", but only the
						// first letter of the result is compared.
						String pinyins[] = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
						if (pinyins != null && pinyins.length > 0) {
							for (int l = 0; l < pinyins.length; l++)
								buffer.append(pinyins[l]);

						}
						else
							buffer.append(name); // not a Han character: the name's own letter
						String pinyin = buffer.toString();
						if (pinyin != null && pinyin.trim().length() > 0
								&& letter.equalsIgnoreCase(pinyin.substring(0, 1))) {
							position = k;
							break;
						}
					}
					k++;
				} while (true);
			}
		}
		// position is the index in the adapter's contact list and is used directly as the list
		// view position.
		if (position != -1)
			controller.listView.setSelection(position);
		else {
			(new AlertDialog.Builder(controller)).setTitle(
					R.string.NOT_FOUND_CONTACTS).setPositiveButton(R.string.OK,
					new NoOpClickListener(this)).show();
		}
	}

	private ActivityContactsController controller;
	private final EditText edit;
}
