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
        activity.database.deleteSpecialListByType(1);
        
        for (k=0;k<activity.contacts.size();k++)
        {
          BlackListEntry bl = (BlackListEntry)activity.contacts.get(k);
          // Doubles single quotes so the number can sit inside a quoted SQL literal; for example
          // 1'2 becomes 1''2. The entry itself is changed, and importFromSms gets the doubled form
          // too.
          bl.setNumber((bl.getNumber()).replaceAll("'", "''"));
          activity.database.insertSpecialListEntry(bl);
          activity.importFromSms(bl.getName(),bl.getNumber()) ;
        }

        activity.progressDialog.dismiss();
        activity.finish();
    }
}
