/*
 * Loads phone contacts from the platform contacts provider and keeps only rows that have both a
 * name and a number. It then removes duplicates and orders the contacts by name with a
 * Chinese-locale collator. loadContacts is the entry point and passes its list to
 * removeDuplicateContacts. buildSelectionString later turns chosen indices into that list into one
 * text line.
 */
package com.dortarex.MobiMessage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ContactUtils
{
    /**
     * Holds the latest load before duplicates are removed. Each loadContacts call replaces it.
     */
    private static List contacts=null;

    /**
     * Indices are ordered with IntegerComparator before use. Each entry becomes its toString with
     * every hyphen removed, including hyphens in the name, followed by ", ". For example, index
     * set {1} over a list whose second entry prints "Ann<555-12>" gives "Ann<55512>, ". An empty
     * set gives an empty string, and an index outside data throws.
     */
    public static String buildSelectionString(Set indexSet, List data)
    {
        List indexList = new ArrayList(indexSet);
        Collections.sort(indexList, IntegerComparator.getInstance());
        StringBuilder sb = new StringBuilder("");
        for(Iterator it = indexList.iterator(); it.hasNext();)
        {
            Integer index = (Integer)it.next();
            sb.append(new StringBuilder(((ContactEntry)data.get(index.intValue())).toString().replaceAll("-","")).append(", ").toString());
        }

        return sb.toString();
    }

    public static List loadContacts(ActivityContactsController caller)
    {
        contacts = new ArrayList();
        // Build.VERSION.SDK is the API level as a string. Below 5, the older People table is
        // queried with a fixed projection. Otherwise the phones data URI is queried with all
        // columns.
        int version = Integer.parseInt(Build.VERSION.SDK);
        String[] CONTACTS_ID_PROJECTION = {
            "_id", "number", "name"
        };
        Cursor cur;
        String number;
        if(version < 5)
        {
            cur = caller.getContentResolver().query(android.provider.Contacts.People.CONTENT_URI, CONTACTS_ID_PROJECTION, "name!=''"+"and number is not null", null, "name ASC");
            caller.startManagingCursor(cur);
            for(boolean hasRecord = cur.moveToFirst(); hasRecord; hasRecord = cur.moveToNext())
            {
                String name = cur.getString(cur.getColumnIndex("name"));
                number = cur.getString(cur.getColumnIndex("number"));
                // Rows with a null name or number are skipped here even though the query already
                // filters on them. This guarantees that every stored entry has a non-null name,
                // which removeDuplicateContacts needs.
                if(name!= null  && number != null)
                    contacts.add((new ContactEntry()).setName(name).setNumber(number));
            }

        } else
        {
            cur = caller.getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"), null, "data1 is not null", null, "display_name asc");
            caller.startManagingCursor(cur);
            for(boolean hasRecord = cur.moveToFirst(); hasRecord; hasRecord = cur.moveToNext())
            {
                // On the phone data rows, display_name is the contact's name and data1 is the
                // number.
                String name = cur.getString(cur.getColumnIndex("display_name"));
                String number1 = cur.getString(cur.getColumnIndex("data1"));
                if(name != null && number1 != null)
                    contacts.add((new ContactEntry()).setName(name).setNumber(number1));
            }
        }
        // The cursor is released from activity management before it is closed, so the activity
        // does not try to requery or close it later.
        caller.stopManagingCursor(cur);
        cur.close();
        return removeDuplicateContacts(contacts);
    }

    /**
     * Names are sorted with the Locale.CHINA collator. Then, for each sorted name, every contact
     * with that name is appended unless its toString was already seen. Two entries with the same
     * name and number keep one. The same name with different numbers keeps both, in load order. A
     * name that occurs n times is scanned n times, but the seen set blocks repeats.
     */
    private static List removeDuplicateContacts(List contacts)
    {
    	List nameList = new ArrayList();
    	List uniqueContacts = new ArrayList();
        Set set = new HashSet();
        for(Iterator it = contacts.iterator(); it.hasNext();)
        {
            ContactEntry e = (ContactEntry)it.next();
            nameList.add(e.getName());
        }
        String name[] = new String[nameList.size()];
        nameList.toArray(name); 
        for(int i = 0 ; i < name.length ; i++)
		{
			System.out.println("before"+name[i]);
		}
        java.util.Arrays.sort(name, Collator.getInstance(java.util.Locale.CHINA));
        List sortedNames = java.util.Arrays.asList(name);
        for(Iterator nameIt = sortedNames.iterator(); nameIt.hasNext();)
        {
        	String localName = (String)nameIt.next();
        	for(Iterator it = contacts.iterator(); it.hasNext();)
            {
        		ContactEntry e = (ContactEntry)it.next();
        		if(e.getName().equals(localName))
        		{
        			if(!set.contains(e.toString()))
        			uniqueContacts.add(e);
        			set.add(e.toString());
        		}
            }
        	System.out.println("after"+localName);
        }
        System.gc();
        return uniqueContacts;
    }
}
