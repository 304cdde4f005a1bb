// Stand-in for the system contacts provider, which Robolectric lacks. Registered by the start and the
// tests (TestHost) under both authorities the app queries, never by the app manifest; every instance
// opens the same SQLite file, so both see the same contacts (one number each):
//   content://com.android.contacts/data/phones          _id, contact_id, display_name, data1
//   content://com.android.contacts/phone_lookup/<number> _id, display_name, number
//   content://contacts/people                           _id, name, number
//   content://contacts/phones/filter/<number>           _id, person, display_name, name, number
// Numbers are matched as the platform does, by PhoneNumberUtils.toCallerIDMinMatch. A contact is
// added by an insert of display_name and data1 into content://com.android.contacts/data/phones.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class ContactsProvider extends ContentProvider
{
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate()
    {
        helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT,"
                        + " min_match TEXT)");
                // One view per path, named after its first segment.
                db.execSQL("CREATE VIEW data AS SELECT _id, _id AS contact_id, display_name, data1 FROM contacts");
                db.execSQL("CREATE VIEW phone_lookup AS SELECT _id, display_name, data1 AS number, min_match"
                        + " FROM contacts");
                db.execSQL("CREATE VIEW people AS SELECT _id, display_name AS name, data1 AS number FROM contacts");
                db.execSQL("CREATE VIEW phones AS SELECT _id, _id AS person, display_name, display_name AS name,"
                        + " data1 AS number, min_match FROM contacts");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
        return true;
    }

    /** phone_lookup/<number> and phones/filter/<number> give the contacts with that number. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String view = uri.getPathSegments().get(0);
        if (view.equals("phone_lookup") || view.equals("phones"))
        {
            selection = DatabaseUtils.concatenateWhere(selection, "min_match = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] {PhoneNumberUtils.toCallerIDMinMatch(uri.getLastPathSegment())});
        }
        return helper.getReadableDatabase().query(view, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Adds a contact from display_name and data1 (its number), whatever the path. */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        ContentValues values = new ContentValues(initialValues);
        values.put("min_match", PhoneNumberUtils.toCallerIDMinMatch(values.getAsString("data1")));
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insertOrThrow("contacts", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    /** Closes the database; TestHost.stop calls it. */
    @Override
    public void shutdown()
    {
        helper.close();
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}
