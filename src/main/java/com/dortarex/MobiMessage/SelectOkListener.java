package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts.People;
import android.util.SparseBooleanArray;
import android.view.View;

/**
 * OK button of the contact selector: returns the checked rows under "TotalPhone" as
 * "name<number>, " each, in list order, and closes the screen.
 */
final class SelectOkListener implements View.OnClickListener
{
    private ActivityContactSelector activity;

    SelectOkListener(ActivityContactSelector activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // The columns are those of the provider the selector queried for this SDK level.
        boolean legacy = Build.VERSION.SDK_INT < 5;
        int nameColumn = activity.cursor.getColumnIndex(legacy ? People.NAME : "display_name");
        int numberColumn = activity.cursor.getColumnIndex(legacy ? People.NUMBER : "data1");
        SparseBooleanArray checked = activity.listView.getCheckedItemPositions();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checked.size(); i++)
        {
            if (checked.valueAt(i) && activity.cursor.moveToPosition(checked.keyAt(i)))
            {
                ContactEntry entry = new ContactEntry().setName(activity.cursor.getString(nameColumn))
                        .setNumber(activity.cursor.getString(numberColumn));
                // Dashes are removed as in the contact picker's result.
                sb.append(entry.toString().replaceAll("-", "")).append(", ");
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("TotalPhone", sb.toString());
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
