/*
 * For each phoneList entry in order, it inserts the entry and calls restoreMessages with that
 * entry's phone, then dismisses progressDialog and finishes the activity.
 */
package com.dortarex.MobiMessage;

/**
 * Rewrites all type-2 entries from phoneList off the UI thread.
 */
final class WhiteListSaveThread extends Thread
{
    private ActivityWhiteListMng activity;

    WhiteListSaveThread(ActivityWhiteListMng activitywhitelistmng)
    {
        activity = activitywhitelistmng;
    }

    @Override
    public final void run()
    {
        // Deleting first leaves only what the loop inserts, so an empty phoneList stores no type 2
        // entries.
        activity.smsDatabase.deleteSpecialListByType(2);
        // The size is read once, before the loop.
        int i = activity.phoneList.size();
        for(int j = 0; j < i; j++)
        {
            BlackListEntry blacklistentry = (BlackListEntry)activity.phoneList.get(j);
            activity.smsDatabase.insertSpecialListEntry(blacklistentry);
            activity.restoreMessages(blacklistentry.getPhone());
        }

        activity.progressDialog.dismiss();
        activity.finish();
    }
}
