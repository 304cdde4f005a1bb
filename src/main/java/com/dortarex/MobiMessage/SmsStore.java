/*
 * Keeps one writable SQLite database with six tables: Inbox for messages, Box for boxes,
 * SpecialList for per-number entries, SpecialOptions for per-list settings, and KeyDWOptions and
 * KeyStrOptions, which hold integer and string option slots keyed by id. open() must run first,
 * because every other method goes through mDB and only open() sets it; close() releases the
 * helper. The create* methods build each table and seed its rows, so on a fresh table ids start at
 * 1. Fixed ids used later, such as Box 2, 6 and 7 or SpecialOptions row 5, refer to those seed
 * rows. Readers map cursor columns by position, so the column order in each CREATE or ALTER
 * statement must match the getter indexes. Most failures print a stack trace and return false, -1
 * or null.
 */
package com.dortarex.MobiMessage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Until open() runs, the instance holds only the constructor arguments and mDB is null, so every
 * query or write must come after a successful open().
 */
public final class SmsStore
{
    /**
     * Built by open() from the stored context, name and version; close() closes it but does not
     * clear the reference.
     */
    private MessageDbHelper mDBHelper = null;
    /**
     * The single handle used by every query, update and execSQL call in this class; it is assigned
     * only in open().
     */
    private SQLiteDatabase mDB = null;
    private Context mContext = null;
    private String mDBName = "";
    private int mDBVer = 1; //version of the database.

    /**
     * Security value for each seeded Box row, taken by position: the box made from boxName[i] gets
     * boxSecurityLevel[i], so the sixth and seventh boxes get 1 and 2 and the others 0.
     */
    private static final int boxSecurityLevel[] =
    { 0, 0, 0, 0, 0, 1, 2 };
    
    /**
     * ExtBox value for each of the seven SpecialOptions seed rows, taken by position: on a fresh
     * table row i+1 gets extBoxLevel[i], so listTypeIndex 5 gets 7.
     */
    private static final int extBoxLevel[] = 
    { 5, 2, 5, 2, 7, 2, 2 };

    /**
     * Records the outcome of the last open() or close() for isOpen(); no query method checks it
     * before using mDB.
     */
    private boolean mOpen = false;

    SmsStore(Context context, String dbName, int version)
    {
        mContext = context;
        mDBName = dbName;
        mDBVer = version;
    }

    /** Quotes a value as an SQL string literal. */
    private static String quote(Object value)
    {
        // String.valueOf turns null into the text null, so a null value is stored as the quoted
        // word null and not as SQL NULL; the escape doubles any single quote inside the value.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private int deleteRows(String table, String where)
    {
        // No selection arguments are passed, so where must already carry its literal values; the
        // deleted-row count it returns is dropped by every caller in this class.
        return mDB.delete(table, where, null);
    }

    public final int updateSpecialOption(MobiSettings settings)
    {
        // The row is chosen by listTypeIndex, the same key getSpecialOption reads back into
        // openType, so settings loaded from row 5 are written back to row 5.
        String where = "listTypeIndex = " + settings.getOpenType();
        ContentValues val = new ContentValues();
        val.put("Enable", settings.getConsistentGlobal());
        val.put("extbox", settings.getExtBox());
        val.put("ntftype", settings.getNtfType());
        val.put("Reserved1", settings.getSpecOptionId());
        val.put("Reserved2", settings.getParentType());
        val.put("ReservedStr", settings.getSpecNumber());
        val.put("extRingPath", settings.getReplySound());
        val.put("vibrate", settings.getVibrate());
        val.put("mute", settings.getMute());
        val.put("isfakesms", settings.getIsFake());
        val.put("fakenum", settings.getFakeNumber());
        val.put("fakesms", settings.getFakeSms());
        val.put("isspecialsound", settings.getSpecialSound());
        val.put("consistentsys", settings.getConsistentSys());
        
        // Returns the number of rows changed: 0 when no row has that index, or -1 when updateRows
        // hit an SQL error.
        return updateRows("SpecialOptions", val, where);
    }

    public final int updateListExtBox(String number, int extBox)
    {
        // Matches every SpecialList row whose string2 equals the phone, whatever its listType, so
        // the box changes for that number on all lists at once; SQLite treats column names
        // case-insensitively, so string2 and String2 are the same column.
        String where = "string2 = " + quote(number);
        ContentValues val = new ContentValues();
        val.put("extbox", extBox);
        return updateRows("SpecialList", val, where);
    }

    /** update rows.*/
    public final int updateRows(String table, ContentValues values, String where)
    {
        try
        {
            // Returns the number of rows affected. SQLException is caught here and turned into -1,
            // so callers that wrap updateRows in their own try get -1 instead of an exception.
            return mDB.update(table, values, where, null);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return -1;
        }
    }

    public final Cursor queryRows(String table, String[] projection, String where)
    {
        try
        {
            // A null projection returns all columns in table order, which the positional getters
            // elsewhere depend on; on an SQL error null is returned, so the caller must check
            // before using the cursor.
            return mDB.query(table, projection, where, null, null, null, null);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    public final boolean open()
    {
        try
        {
            // Any exception while building the helper or getting the writable database is caught
            // below, which leaves mOpen false and returns false.
            mDBHelper = new MessageDbHelper(mContext, mDBName, mDBVer);
            mDB = mDBHelper.getWritableDatabase();
            // The assignment records the state and also supplies the return value.
            return mOpen = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return mOpen = false;
        }
    }
    
    public final boolean updateKeyDWOption(int index, int value)
    {
        try
        {
            // Option ids are the autoincrement ids 1 to 20 that createKeyDWOptionsTable seeds on a
            // fresh table.
            String where = "id = " + index;
            ContentValues val = new ContentValues();
            val.put("value", value);
            updateRows("KeyDWOptions", val, where);
            // True is returned even when no row matched or updateRows reported -1, because its
            // result is not checked.
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    /**
     * With a number, the filter is the phone and optionally the box (-1 means any box). With an
     * empty number, the box filter is always applied, even for -1. fromType -1 skips the type
     * filter. For example, ("", 7, 3) deletes "extBox = 7 and fromType = 3". number must not be
     * null.
     */
    public final boolean deleteInboxMessages(int fromType, int extBox, String number)
    {
        // For example, ("123", -1, -1) gives " purePhoneStr = '123'", and ("123", 4, 2) adds " and
        // extBox = 4 and fromType = 2". Both branches set a clause, so the appended " and" is
        // never at the start of the string.
        String where = "";
        if(!number.equals(""))
        {
            where = " purePhoneStr = " + quote(number);
            if(extBox != -1)
                where += " and extBox = " + extBox;
        }
        else 
            where = " extBox = " + extBox;
        
        if(fromType != -1)
            where += " and fromType = "+ fromType;
        
        try
        {
            // The count of deleted rows is dropped, so true means only that no SQLException was
            // thrown, not that any message was removed.
            deleteRows("Inbox", where);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    public final boolean updateInboxExtBoxByPhone(int extBox, String number)
    {
    	// Moves every Inbox message from that phone into box extBox, whatever box it was in
    	// before.
    	String where = "purePhoneStr = " + quote(number);
        ContentValues val = new ContentValues();
        val.put("extBox", extBox);
    	try
        {
        	// updateRows already catches SQLException and returns -1, so this method still returns
        	// true when the update fails.
        	updateRows("Inbox", val, where);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Values are positional and must follow the column list exactly. getName goes to String1 and
     * getPhone to String2, and the read side uses positions 2 and 3 for them.
     */
    public final boolean insertSpecialListEntry(BlackListEntry entry)
    {
    	// From isspecialsound onward the columns receive isspecialsound getIsFake, vipsound
    	// getFakeSms, ntftype getNtfType, isfakesms getSpecialSound, fakenum getVipSound and
    	// fakesms getFakeNumber. The readers load positions 12 to 17 into setIsFake, setFakeSms,
    	// setNtfType, setSpecialSound, setVipSound and setFakeNumber in that order, so values
    	// round-trip. id and keydata are not written.
    	String sql = "Insert into SpecialList (listType, String1, String2, fatherID, Reserved1, Reserved2, ReservedStr, " +
        		"isobeyglobal, extbox, vibrate, mute, isspecialsound, vipsound, ntftype, isfakesms, fakenum, fakesms, consistentsys) values (" 
        		+ entry.getType() + "," + quote(entry.getName()) + "," + quote(entry.getPhone()) + "," + entry.getFatherId() + "," + entry.getReserved1() + "," + entry.getReserved2() + "," + quote(entry.getReservedStr()) + ", "
        		+ entry.getConsistentGlobal() +"," + entry.getExtBox() +"," + entry.getVibrate() +"," + entry.getMute() +"," + entry.getIsFake() +"," + quote(entry.getFakeSms()) +","
        		+ entry.getNtfType() +"," + entry.getSpecialSound() +"," + quote(entry.getVipSound()) +"," + quote(entry.getFakeNumber()) +"," + entry.getConsistentSys() +")";
        try
        {
            mDB.execSQL(sql);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Fields map positionally to the columns of the same names, and timestamp to nDate. The
     * readers use the same positions, so a message round-trips unchanged. extBox is the value
     * that the box filters match.
     */
    public final boolean insertInboxMessage(JunkMessage msg)
    {
        // nDate holds the timestamp that the inbox readers and getConversations sort on in
        // descending order, so a larger value shows first.
        String sql = "Insert into Inbox (fromType, nDate, flagRead, flagEnc, extBox, Reserved1, Reserved2, Reserved3, Reserved4, phoneStr, smsStr," +
        		"purePhoneStr , ReservedStr) values (" + msg.fromType + ","
                + msg.timestamp + "," + msg.flagRead + "," + msg.flagEnc + ","
                + msg.extBox + ","+ msg.reserved1 +","+ msg.reserved2+ ","+ msg.reserved3 +","+ msg.reserved4 + ","
                + quote(msg.phoneStr) + "," + quote(msg.smsStr) + "," + quote(msg.purePhoneStr) + "," + quote(msg.reservedStr) + ");";
        try
        {
            mDB.execSQL(sql);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The id is not written; autoincrement assigns it. The other fields go to the columns of the
     * same names, the same mapping updateBox and getBoxes use.
     */
    public final boolean insertBox(BoxInfo box)
    {
        // Ids are given in insert order, so the k-th box inserted into a fresh table gets id k;
        // getBoxes and getBoxCount only see ids above 5, that is, boxes from the sixth insert
        // onward.
        String sql = "Insert into Box (boxName, Security, Reserved1, Reserved2, ReservedStr) values ("
                + quote(box.getBoxName())
                + ","
                + box.getSecurity()
                + ","
                + box.getReserved1()
                + "," + box.getReserved2() +"," + quote(box.getReservedStr()) + ")";
        try
        {
            mDB.execSQL(sql);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    public final boolean tableExists(String table) 
    {
        // sqlite_master lists tables, indexes, views and triggers, and the query filters on no
        // type, so any schema object with this name counts. count(*) always returns one row, so
        // moveToFirst always finds it.
        String sql = "Select count(*) from sqlite_master where name='" + table + "'";
        Cursor cur = mDB.rawQuery(sql, null);
        cur.moveToFirst();
        boolean exists = cur.getInt(0) > 0;
        cur.close();
        return exists;
    }
    
    public final BoxInfo[] getBoxes(int minLevel)
    {
        // Ids 1 to 5 are left out. With minLevel -1 there is no security filter; otherwise, for
        // example, minLevel 1 keeps boxes with Security 0 or 1 and drops one at 2, such as the
        // seeded seventh box.
        String where = "id > 5";
        if (minLevel != -1)
        {
            where += " and Security <= " + minLevel;
        }
        Cursor cur = null;
        try
        {
            cur = queryRows("Box", null, where);

            int recordCount = cur.getCount();
            if (recordCount > 0)
            {
                BoxInfo re[] = new BoxInfo[recordCount];
                cur.moveToFirst();

                int i = 0;
                // moveToNext past the last row leaves the position equal to getCount, which ends
                // the loop; the array was sized from the same count, so i stays within it.
                while (cur.getPosition() != cur.getCount())
                {
                    BoxInfo box = new BoxInfo();
                    box.setId(cur.getInt(0));
                    box.setBoxName(cur.getString(1));
                    box.setSecurity(cur.getInt(2));
                    box.setReserved1(cur.getInt(3));
                    box.setReserved2(cur.getInt(4));
                    box.setReservedStr(cur.getString(5));
                    re[i] = box;
                    cur.moveToNext();
                    i++;
                }
                // An empty result returns null rather than an empty array, so callers must test
                // for null.
                return re;
            }
            else
                return null;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally {
            cur.close();
        }
    }
    
    public final int updateBox(BoxInfo box)
    {
        // The id only selects the row and is not written itself, so a BoxInfo read from getBoxes
        // or getDefaultBox updates the same row.
        String where = "id = " + box.getId();
        ContentValues val = new ContentValues();
        val.put("boxName", box.getBoxName());
        val.put("Security", box.getSecurity());
        val.put("Reserved1", box.getReserved1());
        val.put("Reserved2", box.getReserved2());
        val.put("ReservedStr", box.getReservedStr());
        try
        {
            return updateRows("Box", val, where);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return -1;
        }
    }
    
     public final BlackListEntry getSpecialListEntry(String number, int type)
    {
        // With type -1 the number matches on any list. When several rows match, only the first
        // cursor row is turned into an entry.
        String where = "String2 = " + quote(number);
        if (type != -1)
        {
            where += " and listType = " + type;
        }
        Cursor cur = null;
        try
        {
            cur = mDB.query("SpecialList", null, where, null, null,
                    null, null);
            if (cur == null || !cur.moveToFirst())
            {
                return null;
            }
            else
            {
            	BlackListEntry entry = new BlackListEntry();
                entry.setRowId(cur.getInt(0));
                entry.setType(cur.getInt(1)); // list type.
                entry.setName(cur.getString(2));
                entry.setPhone(cur.getString(3));
                entry.setFatherId(cur.getInt(4));
                entry.setReserved1(cur.getInt(5));
                entry.setReserved2(cur.getInt(6));
                entry.setReservedStr(cur.getString(7));
                entry.setConsistentGlobal(cur.getInt(8));
                entry.setExtBox(cur.getInt(9));
                entry.setVibrate(cur.getInt(10));
                entry.setMute(cur.getInt(11));
                entry.setIsFake(cur.getInt(12));
                entry.setFakeSms(cur.getString(13));
                entry.setNtfType(cur.getInt(14));
                entry.setSpecialSound(cur.getInt(15));
                entry.setVipSound(cur.getString(16));
                entry.setFakeNumber(cur.getString(17));
                // Position 18 is keydata, which no setter reads, so consistentsys is taken from
                // 19.
                entry.setConsistentSys(cur.getInt(19));
                return entry;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally {
            cur.close();
        }
    }

    public final boolean close()
    {
        try
        {
            // mDB keeps its reference after the helper closes, and isOpen() reports false from
            // here on.
            mDBHelper.close();
            mOpen = false;
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    public final boolean deleteBox(int id)
    {
        // Only the Box row is removed; Inbox messages whose extBox equals this id keep that value.
        String where = "id = " + id;
        try
        {
            deleteRows("Box", where);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    public final JunkMessage[] getInboxMessagesByPhone(int extBox, String number)
    {
    	String where = "";
        // Same filter as deleteInboxMessages without fromType. An empty number returns every
        // message in box extBox, and with extBox -1 it matches only rows stored with extBox -1.
        if(!number.equals(""))
        {
            where = " purePhoneStr = " + quote(number);
            if(extBox != -1)
                where += " and extBox = " + extBox;
        }
        else 
            where = " extBox = " + extBox;
        
    	Cursor cur = null;
        try
        {
            // nDate DESC puts the newest message at index 0 of the array; when no row matches, re
            // stays null and null is returned.
            cur = mDB.query("Inbox", null, where, null, null, null,
                    "nDate DESC");
            JunkMessage re[] = null;
            int recordCount = cur.getCount();
            if (recordCount > 0)
            {
                re = new JunkMessage[recordCount];
                cur.moveToFirst();
                int i = 0;
                while (cur.getPosition() != cur.getCount())
                {
                    JunkMessage message = new JunkMessage();
                    message.id = cur.getInt(0);
            		message.fromType = cur.getInt(1);
            		message.timestamp = cur.getLong(2);
            		message.flagRead = cur.getInt(3);
            		message.flagEnc = cur.getInt(4);
            		message.extBox = cur.getInt(5);
            		message.reserved1 = cur.getInt(6);

            		message.reserved2 = cur.getInt(7);
            		message.reserved3 = cur.getInt(8);
            		message.reserved4 = cur.getInt(9);
            		message.phoneStr = cur.getString(10);
            		message.smsStr = cur.getString(11);
            		message.purePhoneStr = cur.getString(12);
            		message.reservedStr = cur.getString(13);
                    
                    re[i] = message;
                    cur.moveToNext();
                    i++;
                }
                return re;
            }
            else return re;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally {
            cur.close();
        }
    }
    
     public final int getKeyDWOption(int id)
    {
        String where = "id = " + id;
        Cursor cur = null;
        try
        {
            cur = mDB.query("KeyDWOptions", null, where, null, null,
                    null, null);
            if (cur == null || !cur.moveToFirst())
            {
                return -1;
            }
            else
            {
                // Column 1 is value. -1 is also returned when no row has this id, so callers
                // cannot tell a missing slot from a stored -1.
                return cur.getInt(1);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -1;
        }
        finally {
            cur.close();
        }
    }

    public final boolean createInboxTable()
    {
        try
        {
            // This column order fixes the positions the message readers use: id 0, fromType 1,
            // nDate 2 and on through ReservedStr at 13.
            mDB.execSQL("Create table IF NOT EXISTS Inbox (id integer primary key autoincrement, fromType integer, nDate long, "
            		+ "flagRead integer, flagEnc integer, extBox integer, Reserved1 integer, Reserved2 integer, Reserved3 integer, "
            		+ "Reserved4 integer, phoneStr nvarchar(4000), smsStr nvarchar(4000), purePhoneStr nvarchar(128), ReservedStr nvarchar(128))");

            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    public final boolean updateKeyStrOption(int index, String value)
    {
        try
        {
            // Replaces the string in one of the 20 seeded slots; as with the integer options,
            // whether a row matched is not checked.
            String where = "id = " + index;
            ContentValues val = new ContentValues();
            val.put("value", value);
            updateRows("KeyStrOptions", val, where);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    public final boolean deleteSpecialListEntry(String number, int listType)
    {
        // Removes only this phone's row on this list type; deleteSpecialListByType clears a whole
        // list.
        String where = "String2=" + quote(number) + " and listType = " + listType;
        try
        {
            deleteRows("SpecialList", where);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    public final String getKeyStrOption(int id)
    {
        String where = "id = " + id;
        Cursor cur = null;
        try
        {
            cur = mDB.query("KeyStrOptions", null, where, null, null,
                    null, null);
            if (cur == null)
            {
                return "";
            }
            else
            {
            	// When no row has the id, moveToFirst returns false and getString throws; the
            	// catch below turns that into an empty string.
            	cur.moveToFirst();
                return cur.getString(1);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
        finally {
            cur.close();
        }
    }
    
    public final boolean createBoxTable()
    {
        try
        {
            // Names come from the string-array resource, so one box is seeded per entry, and
            // position i also indexes boxSecurityLevel.
            String[] boxName = mContext.getResources().getStringArray(R.array.BOX_NAME);
            mDB.execSQL("Create table IF NOT EXISTS Box (id integer primary key autoincrement, boxName nchar(32), Security integer, Reserved1 integer, Reserved2 integer, ReservedStr nvarchar(128))");
            // A single BoxInfo is reused for every row, so only name and security change; the other
            // fields keep their initial values for every inserted row.
            BoxInfo box = new BoxInfo();
            for (int i = 0; i < boxName.length; i++)
            {
                box.setBoxName(boxName[i]);
                box.setSecurity(boxSecurityLevel[i]);
                insertBox(box);
            } 
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    public final boolean createKeyDWOptionsTable()
    {
        try
        {
        	mDB.execSQL("Create table IF NOT EXISTS KeyDWOptions (id integer primary key autoincrement, value integer)");
        	// Seeds ids 1 to 20 on a fresh table: ids 6 and 8 start at 0, id 9 at 20003 and every
        	// other id at 1.
        	for (int i = 0; i < 20; i++)
            {
        		String sql;
        		if (i == 5 || i == 7)
        		{
        			sql = "Insert into KeyDWOptions (value) values (0)";
        		}
        		else if(i == 8)
        		{
        			sql = "Insert into KeyDWOptions (value) values (20003)";
        		}
        		else
        		{
        			sql = "Insert into KeyDWOptions (value) values (1)";
        		}
        		mDB.execSQL(sql);
            }
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    public final boolean deleteInboxMessage(int id)
    {
        // Deletes one message by the autoincrement id the readers put into JunkMessage.id.
        String where = "id = " + id;
        try
        {
            deleteRows("Inbox", where);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    public final boolean createKeyStrOptionsTable()
    {
        try
        {
        	mDB.execSQL("Create table IF NOT EXISTS KeyStrOptions (id integer primary key autoincrement, value nvarchar(512))");
            // Twenty empty-string rows, ids 1 to 20 on a fresh table, give getKeyStrOption a row
            // to read for each slot.
            for (int i = 0; i < 20; i++)
            {
            	String sql = "INSERT INTO KeyStrOptions (value) values ('');";
            	mDB.execSQL(sql);
            }
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    public final BlackListEntry[] getSpecialListEntries(int type)
    {
        // Returns every entry on one list in cursor order, or null when the list is empty; each
        // row's name is also logged under the SMSReceive tag.
        String where = "listType = " + type;
        Cursor cur = null;
        try
        {
            cur = mDB.query("SpecialList", null, where, null, null,
                    null, null);
            int recordCount = cur.getCount();

            BlackListEntry re[] = null;
            if (recordCount > 0)
            {
                re = new BlackListEntry[recordCount];
                cur.moveToFirst();
                int i = 0;
                while (cur.getPosition() != cur.getCount())
                {
                	BlackListEntry entry = new BlackListEntry();
                    entry.setRowId(cur.getInt(0));
                    entry.setType(cur.getInt(1)); // list type.
                    entry.setName(cur.getString(2));
                    entry.setPhone(cur.getString(3));
                    entry.setFatherId(cur.getInt(4));
                    entry.setReserved1(cur.getInt(5));
                    entry.setReserved2(cur.getInt(6));
                    entry.setReservedStr(cur.getString(7));
                    entry.setConsistentGlobal(cur.getInt(8));
                    entry.setExtBox(cur.getInt(9));
                    entry.setVibrate(cur.getInt(10));
                    entry.setMute(cur.getInt(11));
                    entry.setIsFake(cur.getInt(12));
                    entry.setFakeSms(cur.getString(13));
                    entry.setNtfType(cur.getInt(14));
                    entry.setSpecialSound(cur.getInt(15));
                    entry.setVipSound(cur.getString(16));
                    entry.setFakeNumber(cur.getString(17));
                    entry.setConsistentSys(cur.getInt(19));
                    re[i] = entry;
                    Log.i("SMSReceive","cursor:"+cur.getString(2));
                    cur.moveToNext();
                    i++;
                }
                return re;
            }
            else
            {
                return re;
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally {
            cur.close();
        }
    }
    
    public final boolean createSpecialListTable()
    {
        // There is no try here, so an SQLException reaches the caller instead of returning false.
        // This column order sets the positions the entry readers use, with string1 holding the
        // name, string2 the phone, keydata at 18 and consistentsys at 19.
        mDB.execSQL("Create table IF NOT EXISTS SpecialList ("
        		+ "id integer primary key autoincrement, listType integer, string1 nchar(64), string2 nchar(64), fatherID integer, Reserved1 integer, "
        		+ "Reserved2 integer, ReservedStr nvarchar(128), isobeyglobal integer, extbox integer, vibrate integer, mute integer, isspecialsound integer,"
        		+ " vipsound nvarchar(320), ntftype integer, isfakesms integer, fakenum nvarchar(20), fakesms nvarchar(128), keydata nvarchar(128), consistentsys integer)");
        return true;
    }
    
    public final boolean deleteSpecialListByType(int type)
    {
        // Removes every entry of the given list type in one statement; for example, type 2 empties
        // list 2.
        String where = "listType = " + type;
        try
        {
            deleteRows("SpecialList", where);
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    public final MobiSettings getSpecialOption(int index)
    {
        String where = "listTypeIndex = " + index;
        Cursor cur = null;
        try
        {
            cur = mDB.query("SpecialOptions", null, where, null, null,
                    null, null);
            int recordCount = cur.getCount();
            if (recordCount > 0 && cur != null && cur.moveToFirst())
            {
            	MobiSettings re = new MobiSettings();
            	// Column 0 is the listTypeIndex key, kept in openType so that updateSpecialOption
            	// writes back to the same row.
            	re.setOpenType(cur.getInt(0));
            	re.setConsistentGlobal(cur.getInt(1)); //Enabled
            	re.setExtBox(cur.getInt(2)); //ExtBox
            	re.setNtfType(cur.getInt(3)); //NtfType
            	re.setSpecOptionId(cur.getInt(4)); //Reserved1
            	re.setParentType(cur.getInt(5)); //Reserved2
            	re.setSpecNumber(cur.getString(6)); //ReservedStr.
            	re.setReplySound(cur.getString(7)); //extRingPath.
            	re.setVibrate(cur.getInt(8));
            	re.setMute(cur.getInt(9));
            	re.setIsFake(cur.getInt(10));
            	re.setFakeNumber(cur.getString(11));
            	re.setFakeSms(cur.getString(12));
            	re.setSpecialSound(cur.getInt(13));
            	re.setConsistentSys(cur.getInt(14));
                return re;
            }
            else
                return null;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally {
            cur.close();
        }
    }

    public final boolean createSpecialOptionsTable()
    {
        // The fakenum and fakesms defaults are string resources placed directly in the DDL, so
        // they are fixed when the table is created and apply to rows inserted without those
        // columns.
        String sql = "Create table IF NOT EXISTS SpecialOptions ("
                + "listTypeIndex integer primary key autoincrement, Enable integer, ExtBox integer, ntftype integer, Reserved1 integer, Reserved2 integer, " +
                		"ReservedStr nvarchar(128), extRingPath nvarchar(128), " +
                		"vibrate integer default 0, mute integer default 0, isfakesms integer default 0, fakenum nvarchar(20) default '"+ mContext.getResources().getString(R.string.FAKE_NUMBER) +"', " +
                		"fakesms nvarchar(128) default '"+ mContext.getResources().getString(R.string.FAKE_SMS) +"', isspecialsound integer default 0, consistentsys integer default 1)";
        try
        {
        	mDB.execSQL(sql);
            // Seven enabled rows, listTypeIndex 1 to 7 on a fresh table. ExtBox comes from
            // extBoxLevel, and only the fifth row (i == 4, index 5) gets ntftype 2; resetDefaults
            // writes those same values back to index 5.
            for (int i = 0; i < 7; i++)
            {
            	sql = "Insert into SpecialOptions (Enable,ExtBox,ntftype,Reserved1,Reserved2,ReservedStr,extRingPath) values (" +
                		"1," + extBoxLevel[i] + ","+ ( i == 4 ? 2 : 0) +",0,0,null,null)";
                mDB.execSQL(sql);
            }
            return true;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    public final BoxInfo getDefaultBox()
    {
        // Id 2 is the second box inserted by createBoxTable, which is BOX_NAME entry 1 with
        // security 0.
        String where = "id = " + 2;
        Cursor cur = null;
        try
        {
            cur = queryRows("Box", null, where);
            if (cur != null && cur.moveToFirst())
            {
                BoxInfo re = null;
                re = new BoxInfo();
                re.setId(cur.getInt(0));
                re.setBoxName(cur.getString(1));
                re.setSecurity(cur.getInt(2));
                re.setReserved1(cur.getInt(3));
                re.setReserved2(cur.getInt(4));
                re.setReservedStr(cur.getString(5));

                return re;
            }
            else
            {
                return null;
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally {
            cur.close();
        }
    }
    
   public final SettingsInfo[] getConversations(int boxId)
   {
       Cursor cur = null;
       try
       {
           // For each row the subquery picks the newest id in this box with the same purePhoneStr,
           // so the outer query keeps one row per phone. For example, three messages from one
           // number in box 7 give one row with the newest body. The outer query has no ORDER BY.
           String sql = "SELECT id, smsStr, phoneStr, purePhoneStr, nDate FROM Inbox AS T WHERE id IN (SELECT id FROM Inbox WHERE extBox = " +
                   boxId + " and purePhoneStr=T.purePhoneStr ORDER BY nDate DESC limit 1)"; //get the newest id of every groups.
           cur = mDB.rawQuery(sql, null);
           int recordCount = cur.getCount();
           SettingsInfo re[] = null;
           if (recordCount > 0)
           {
               re = new SettingsInfo[recordCount];
               cur.moveToFirst();
               int i = 0;
               while (cur.getPosition() != cur.getCount())
               {
            	   SettingsInfo conv = new SettingsInfo();
                   // The id is the constant "0", not the message id in column 0.
                   conv.setId("0");
                   conv.setBody(cur.getString(1));
                   conv.setName(cur.getString(2));
                   conv.setPurePhone(cur.getString(3));
                   // Counts this phone's messages in the box: a count of 3 gives the text "(3)",
                   // and a single message gives an empty text.
                   sql = "Select count(*) from Inbox where extBox = " + boxId  + " and purePhoneStr = " + quote(cur.getString(3));
                   Cursor subCur = mDB.rawQuery(sql, null);
                   subCur.moveToFirst();
                   int ct = subCur.getInt(0);
                   subCur.close();
                   if(ct > 1)
                       conv.setCountText("("+Integer.toString(ct) + ")");
                   else
                       conv.setCountText("");
                   conv.setCount(ct);
                   // flagRead holds each message's read flag (see insertInboxMessage); any 0
                   // there marks the conversation unread.
                   sql = "Select count(*) from Inbox where flagRead = 0 and extBox = " + boxId +
                   " and purePhoneStr = " + quote(cur.getString(3));
                	// Each conversation runs three count queries, so the cost grows with the
                	// number of distinct phones in the box.
                	subCur = mDB.rawQuery(sql, null);
                   subCur.moveToFirst();
                   ct = subCur.getInt(0);
                   subCur.close();
                   if(ct > 0)
                	   conv.setUnread();
            	   // Any message in this conversation with fromType 3 sets the draft flag.
            	   sql = "Select count(*) from Inbox where fromType = 3 and extBox = " + boxId +
                   " and purePhoneStr = " + quote(cur.getString(3));
                	subCur = mDB.rawQuery(sql, null);
                   subCur.moveToFirst();
                   ct = subCur.getInt(0);
                   subCur.close();
            	   if(ct > 0)
            		   conv.setHasDraft(true);
                   // The date is the nDate value of the newest message, written as a decimal
                   // string.
                   conv.setDate(Long.toString(cur.getLong(4)));
            	   re[i] = conv;
                   cur.moveToNext();
                   i++;
               }
               return re;
           }
           else
           {
               return re;
           }
       }
       catch (SQLException ex)
       {
           ex.printStackTrace();
           return null;
       }
       finally {
            cur.close();
        }
   }
    
  
   public final int getBoxCount()
   {
	   // Uses the same id > 5 range as getBoxes with no security filter, so it equals the length
	   // of getBoxes(-1) when that result is not null.
	   Cursor c = mDB.rawQuery("Select count(*) from Box where id > 5", null);
       c.moveToFirst();
       int bCount = c.getInt(0);
       c.close();
       return bCount;
   }

   public final boolean isOpen()
   {
       return mOpen;
   }
   
   public final JunkMessage[] getAllInboxMessages()
    {
    	Cursor cur = null;
        try
        {
            // No filter, so every message in every box is returned, newest first; an empty table
            // returns null.
            cur = mDB.query("Inbox", null, null, null, null, null,
                    "nDate DESC");
               
            JunkMessage re[] = null;
            int recordCount = cur.getCount();
            if (recordCount > 0)
            {
            	re = new JunkMessage[recordCount];
                cur.moveToFirst();
                int i = 0;
                while (cur.getPosition() != cur.getCount())
                {
                    JunkMessage message = new JunkMessage();
                    message.id = cur.getInt(0);
            		message.fromType = cur.getInt(1);
            		message.timestamp = cur.getLong(2);
            		message.flagRead = cur.getInt(3);
            		message.flagEnc = cur.getInt(4);
            		message.extBox = cur.getInt(5);
            		message.reserved1 = cur.getInt(6);

            		message.reserved2 = cur.getInt(7);
            		message.reserved3 = cur.getInt(8);
            		message.reserved4 = cur.getInt(9);
            		message.phoneStr = cur.getString(10);
            		message.smsStr = cur.getString(11);
            		message.purePhoneStr = cur.getString(12);
            		message.reservedStr = cur.getString(13);
                    
                    re[i] = message;
                    cur.moveToNext();
                    i++;
                }
                return re;
            }
            else return re;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally {
            cur.close();
        }
    }
   
   public final boolean resetDefaults()
   {
       try
       {
    	   ContentValues val = new ContentValues();
           // Restores the seeded security of boxes 7 and 6 (2 and 1, as in boxSecurityLevel) and
           // the seeded Enable, ExtBox and ntftype of SpecialOptions row 5.
           val.put("Security", 2);
           updateRows("Box", val, "id = 7");
           val.clear();
           val.put("Security", 1);
           updateRows("Box", val, "id = 6");
           val.clear();
           val.put("Enable", 1);
           val.put("ExtBox", 7);
           val.put("ntftype", 2);
           updateRows("SpecialOptions", val, "listTypeIndex = 5");
           //update Inbox messages
           val.clear();
           // Moves every message in box 0 to box 7; for example, a message stored with extBox 0
           // now appears under box 7.
           val.put("extBox", 7);
           updateRows("Inbox", val, "extBox = 0");
           // updateRows handles its own SQL errors, so true comes back whatever the row counts
           // were.
           return true;
       }
       catch (SQLException ex)
       {
           ex.printStackTrace();
           return false;
       }
   }
   
   public final boolean upgradeSpecialTables()
   {
       // ALTER TABLE ADD appends each column at the end, so the statements must run in this order
       // to give the positions createSpecialListTable defines, isobeyglobal at 8 through
       // consistentsys at 19, provided the table starts with its first eight columns. A failing
       // statement, for example one adding a column that already exists, skips the rest and
       // returns false.
       try
       {
    	   //update SpecialList table
    	   mDB.execSQL("Alter table 'SpecialList' add 'isobeyglobal' integer default 1");
    	   mDB.execSQL("Alter table 'SpecialList' add 'extbox' integer default 7");
    	   mDB.execSQL("Alter table 'SpecialList' add 'vibrate' integer default 0");
    	   mDB.execSQL("Alter table 'SpecialList' add 'mute' integer default 0");
    	   mDB.execSQL("Alter table 'SpecialList' add 'isspecialsound' integer default 0");
    	   mDB.execSQL("Alter table 'SpecialList' add 'vipsound' varchar(320) default ''");
    	   mDB.execSQL("Alter table 'SpecialList' add 'ntftype' integer default 2");
    	   mDB.execSQL("Alter table 'SpecialList' add 'isfakesms' integer default 0");
    	   String sql = "Alter table 'SpecialList' add 'fakenum' varchar(20) default '"+ mContext.getResources().getString(R.string.FAKE_NUMBER) +"'";
    	   mDB.execSQL(sql);
    	   sql = "Alter table 'SpecialList' add 'fakesms' varchar(128) default '"+ mContext.getResources().getString(R.string.FAKE_SMS) +"'";
    	   mDB.execSQL(sql);
    	   mDB.execSQL("Alter table 'SpecialList' add 'keydata' varchar(128) default ''");
    	   mDB.execSQL("Alter table 'SpecialList' add 'consistentsys' integer default 0");
           
    	   //update SpecialOptions table
    	   mDB.execSQL("Alter table 'SpecialOptions' add 'vibrate' integer default 0");
    	   // Together with vibrate above, these columns land after extRingPath at positions 8 to
    	   // 14, which are the indexes getSpecialOption reads.
    	   mDB.execSQL("Alter table 'SpecialOptions' add 'mute' integer default 0");
    	   mDB.execSQL("Alter table 'SpecialOptions' add 'isfakesms' integer default 0");
    	   sql = "Alter table 'SpecialOptions' add 'fakenum' varchar(20) default '"+ mContext.getResources().getString(R.string.FAKE_NUMBER) +"'";
    	   mDB.execSQL(sql);
    	   sql = "Alter table 'SpecialOptions' add 'fakesms' varchar(128) default '"+ mContext.getResources().getString(R.string.FAKE_SMS) +"'";
    	   mDB.execSQL(sql);
    	   mDB.execSQL("Alter table 'SpecialOptions' add 'isspecialsound' integer default 0");
    	   mDB.execSQL("Alter table 'SpecialOptions' add 'consistentsys' integer default 0");
           return true;
       }
       catch (SQLException ex)
       {
           ex.printStackTrace();
           return false;
       }
   }
}
