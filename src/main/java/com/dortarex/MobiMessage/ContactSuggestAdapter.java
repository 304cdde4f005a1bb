package com.dortarex.MobiMessage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContactSuggestAdapter extends CursorAdapter implements Filterable {
	
	public ContactSuggestAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		resolver = context.getContentResolver();
	}

	public final void bindView(View view, Context context, Cursor cursor) {
		int i;
		int j;
		if ((new Integer(android.os.Build.VERSION.SDK)).intValue() < 5) {
			j = cursor.getColumnIndexOrThrow("name");
			i = cursor.getColumnIndex("number");
		} else {
			j = cursor.getColumnIndexOrThrow("display_name");
			i = cursor.getColumnIndex("data1");
		}
		((TextView) ((LinearLayout) view).getChildAt(0)).setText(cursor
				.getString(j));
		((TextView) ((LinearLayout) view).getChildAt(1)).setText((new 
				StringBuilder("(")).append(cursor.getString(i)).append(")").toString());
	}

	public final CharSequence convertToString(Cursor cursor) {
		int i = (new Integer(android.os.Build.VERSION.SDK)).intValue();
		String s;
		String s1;
		if (i < 5) {
			s = cursor.getString(cursor.getColumnIndex("name"));
			s1 = cursor.getString(cursor.getColumnIndex("number"));
		} else {
			s = cursor.getString(cursor.getColumnIndex("display_name"));
			s1 = cursor.getString(cursor.getColumnIndex("data1"));
		}
		return (new StringBuilder(String.valueOf(s))).append("<").append(s1)
				.append(">").toString();
	}

	public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		LinearLayout linearlayout = new LinearLayout(context);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		nameView = (TextView) layoutinflater.inflate(
				android.R.layout.simple_dropdown_item_1line, viewgroup, false);
		numberView = (TextView) layoutinflater.inflate(
				android.R.layout.simple_dropdown_item_1line, viewgroup, false);
		linearlayout.setOrientation(1);
		int i;
		int j;
		if ((new Integer(android.os.Build.VERSION.SDK)).intValue() < 5) {
			j = cursor.getColumnIndexOrThrow("name");
			i = cursor.getColumnIndex("number");
		} else {
			j = cursor.getColumnIndexOrThrow("display_name");
			i = cursor.getColumnIndex("data1");
		}
		nameView.setText(cursor.getString(j));
		numberView.setText((new StringBuilder("(")).append(cursor.getString(i))
				.append(")").toString());
		nameView.setTextSize(16F);
		numberView.setTextSize(18F);
		linearlayout.addView(nameView,
				new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearlayout.addView(numberView,
				new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		return linearlayout;
	}

	public final Cursor runQueryOnBackgroundThread(CharSequence charsequence) {
		Cursor cursor = null;
		StringBuilder stringbuilder = null;
		String as[] = null;
		int i = (new Integer(android.os.Build.VERSION.SDK)).intValue();
		if (getFilterQueryProvider() != null) {
			cursor = getFilterQueryProvider().runQuery(charsequence);
			return cursor;
		}
		if (charsequence != null) {
			stringbuilder = new StringBuilder();
			if (i < 5) {
				stringbuilder
						.append("name IS NOT NULL AND number_key IS NOT NULL AND ");
			} else {
				stringbuilder
						.append("display_name IS NOT NULL AND data1 IS NOT NULL AND ");
			}
			stringbuilder.append("UPPER(");
			if (i < 5)
				stringbuilder.append("name");
			else
				stringbuilder.append("display_name");
			stringbuilder.append(") GLOB ?");
			String s = (new StringBuilder(String.valueOf(charsequence.toString()
					.toUpperCase()))).append("*").toString();
			as = (new String[] { s });
		}
		if (i < 5) {
			cursor = resolver.query(
					android.provider.Contacts.People.CONTENT_URI,
					ActivityNewMessage.contactProjection,
					stringbuilder == null ? null : stringbuilder.toString(), as,
					"name ASC");
			return cursor;
		} else {
			android.net.Uri uri = Uri.parse("content://com.android.contacts/data/phones");
			cursor = resolver.query(
					uri,
					null,
					stringbuilder == null ? null : stringbuilder.toString(), as,
					null);
			return cursor;
		}
	}
	
	private ContentResolver resolver;
	private TextView nameView;
	private TextView numberView;
}
