// Stand-in for the system SMS provider (authority "sms", content://sms), which Robolectric lacks.
// Registered by the start and the tests (TestHost), never by the app manifest. The messages are kept
// in a real SQLite table: /inbox and /sent (also written //inbox and //sent) read and write type 1
// and 2, /<id> is one row, content://sms and content://sms/ are every row. Each address gets one
// thread_id, kept in the threads table.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsProvider extends ContentProvider
{
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate()
    {
        helper = new SQLiteOpenHelper(getContext(), "mmssms.db", null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                        + " person INTEGER, date INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                        + " type INTEGER, body TEXT, subject TEXT, reply_path_present INTEGER)");
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, address TEXT UNIQUE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
        return true;
    }

    /** The column and value a path restricts to: /inbox type 1, /sent type 2, /<id> that _id; null for none. */
    private static String[] pathFilter(Uri uri)
    {
        String path = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (path.equals("inbox"))
            return new String[] {"type", "1"};
        if (path.equals("sent"))
            return new String[] {"type", "2"};
        return path.equals("") ? null : new String[] {"_id", path};
    }

    private static String where(Uri uri, String selection)
    {
        String[] filter = pathFilter(uri);
        return filter == null ? selection : DatabaseUtils.concatenateWhere(selection, filter[0] + " = ?");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs)
    {
        String[] filter = pathFilter(uri);
        return filter == null ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {filter[1]});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return helper.getReadableDatabase().query("sms", projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    /** /inbox and /sent set the type; a missing date is now; the address gets its thread_id. */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues(initialValues);
        String[] filter = pathFilter(uri);
        if (filter != null && filter[0].equals("type"))
            values.put("type", Integer.valueOf(filter[1]));
        if (!values.containsKey("date"))
            values.put("date", System.currentTimeMillis());
        String address = values.getAsString("address");
        if (address != null)
        {
            ContentValues thread = new ContentValues();
            thread.put("address", address);
            db.insertWithOnConflict("threads", null, thread, SQLiteDatabase.CONFLICT_IGNORE);
            values.put("thread_id", DatabaseUtils.longForQuery(db, "SELECT _id FROM threads WHERE address = ?",
                    new String[] {address}));
        }
        return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insertOrThrow("sms", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return helper.getWritableDatabase().update("sms", values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return helper.getWritableDatabase().delete("sms", where(uri, selection), whereArgs(uri, selectionArgs));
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
