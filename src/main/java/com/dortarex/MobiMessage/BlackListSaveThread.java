/*
 * Works entirely through the shared activity state: its database, contacts list and
 * progressDialog.
 */
package com.dortarex.MobiMessage;

/**
 * Background thread that rewrites list 1 in the database from contacts, then closes the activity.
 */
final class BlackListSaveThread extends Thread 
{
    private ActivityBlackListMng activity;

    BlackListSaveThread(ActivityBlackListMng activity)
    {
    	this.activity = activity;
    }
	
	public void run()
    {
        int k=0;
        // Every type 1 row is removed first, so the loop rebuilds the stored list from contacts
        // alone.
        activity.database.deleteSpecialListByType(1);
        
        for (k=0;k<activity.contacts.size();k++)
        {
          BlackListEntry bl = (BlackListEntry)activity.contacts.get(k);
          activity.database.insertSpecialListEntry(bl);
          activity.importFromSms(bl.getPhone(),bl.getName()) ;
        }

        // The dialog is dismissed and the screen closed only after all entries are written and
        // imported.
        activity.progressDialog.dismiss();
        activity.finish();
    }
}
