/*
 * Supplies contact suggestions for an auto-complete field from the phone's contacts provider.
 * runQueryOnBackgroundThread fetches the rows whose name starts with the typed text. newView and
 * bindView show each row's name above its number in parentheses, and convertToString turns a
 * picked row into "name<number>" text. Each step checks the platform API level: below 5 it reads
 * the older Contacts columns name and number, and from 5 on the ContactsContract data columns
 * display_name and data1.
 */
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
		// The resolver is kept for the filter queries, which run off the UI thread.
		resolver = context.getContentResolver();
	}

	public final void bindView(View view, Context context, Cursor cursor) {
		int numberIndex;
		int nameIndex;
		// Build.VERSION.SDK is the API level as a string; level 5 is where ContactsContract and
		// its display_name/data1 columns start.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) < 5) {
			nameIndex = cursor.getColumnIndexOrThrow("name");
			// The number column uses getColumnIndex, which yields -1 when absent. The name column
			// uses getColumnIndexOrThrow, which throws instead.
			numberIndex = cursor.getColumnIndex("number");
		} else {
			nameIndex = cursor.getColumnIndexOrThrow("display_name");
			numberIndex = cursor.getColumnIndex("data1");
		}
		((TextView) ((LinearLayout) view).getChildAt(0)).setText(cursor
				.getString(nameIndex));
		((TextView) ((LinearLayout) view).getChildAt(1)).setText((new 
				StringBuilder("(")).append(cursor.getString(numberIndex)).append(")").toString());
	}

	public final CharSequence convertToString(Cursor cursor) {
		int sdk = Integer.parseInt(android.os.Build.VERSION.SDK);
		String name;
		String number;
		if (sdk < 5) {
			name = cursor.getString(cursor.getColumnIndex("name"));
			number = cursor.getString(cursor.getColumnIndex("number"));
		} else {
			name = cursor.getString(cursor.getColumnIndex("display_name"));
			number = cursor.getString(cursor.getColumnIndex("data1"));
		}
		// Example: name "Ann" and number "555" give "Ann<555>". A null name becomes "null" through
		// String.valueOf.
		return (new StringBuilder(String.valueOf(name))).append("<").append(number)
				.append(">").toString();
	}

	public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		LinearLayout linearlayout = new LinearLayout(context);
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		// nameView and numberView only ever hold the views of the most recently created row.
		// CursorAdapter calls bindView right after newView, so the texts set here are set again
		// there.
		nameView = (TextView) layoutinflater.inflate(
				android.R.layout.simple_dropdown_item_1line, viewgroup, false);
		numberView = (TextView) layoutinflater.inflate(
				android.R.layout.simple_dropdown_item_1line, viewgroup, false);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		int numberIndex;
		int nameIndex;
		if (Integer.parseInt(android.os.Build.VERSION.SDK) < 5) {
			nameIndex = cursor.getColumnIndexOrThrow("name");
			numberIndex = cursor.getColumnIndex("number");
		} else {
			nameIndex = cursor.getColumnIndexOrThrow("display_name");
			numberIndex = cursor.getColumnIndex("data1");
		}
		nameView.setText(cursor.getString(nameIndex));
		numberView.setText((new StringBuilder("(")).append(cursor.getString(numberIndex))
				.append(")").toString());
		nameView.setTextSize(16F);
		// The number line is drawn larger than the name line, at 18 against 16 scaled pixels.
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
		StringBuilder stringbuilder = null;
		String selectionArgs[] = null;
		int sdk = Integer.parseInt(android.os.Build.VERSION.SDK);
		// A FilterQueryProvider, when one is set, replaces the built-in query entirely.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(charsequence);
		}
		// A null constraint leaves selection and arguments null, so every contact is returned.
		if (charsequence != null) {
			stringbuilder = new StringBuilder();
			if (sdk < 5) {
				stringbuilder
						.append("name IS NOT NULL AND number_key IS NOT NULL AND ");
			} else {
				stringbuilder
						.append("display_name IS NOT NULL AND data1 IS NOT NULL AND ");
			}
			stringbuilder.append("UPPER(");
			if (sdk < 5)
				stringbuilder.append("name");
			else
				stringbuilder.append("display_name");
			stringbuilder.append(") GLOB ?");
			// Both sides are uppercased because GLOB is case-sensitive. Example: typing "jo" gives
			// the argument "JO*", which matches "John" and "joan" through UPPER(name).
			String pattern = (new StringBuilder(String.valueOf(charsequence.toString()
					.toUpperCase()))).append("*").toString();
			selectionArgs = (new String[] { pattern });
		}
		// The older provider uses the projection shared with ActivityNewMessage and sorts by name.
		// The newer phones data URI returns all columns in the provider's default order.
		if (sdk < 5) {
			return resolver.query(
					android.provider.Contacts.People.CONTENT_URI,
					ActivityNewMessage.contactProjection,
					stringbuilder == null ? null : stringbuilder.toString(), selectionArgs,
					"name ASC");
		} else {
			android.net.Uri uri = Uri.parse("content://com.android.contacts/data/phones");
			return resolver.query(
					uri,
					null,
					stringbuilder == null ? null : stringbuilder.toString(), selectionArgs,
					null);
		}
	}
	
	private ContentResolver resolver;
	private TextView nameView;
	private TextView numberView;
}
