package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * Handles the secure-update broadcast and the sent and delivered reports for the open secure
 * conversation. A sent text is stored in the conversation's box, as status 2 on success and 4 on
 * failure.
 */
final class SecSmsStatusReceiver extends BroadcastReceiver
{
    final ActivitySecMessageList activity;

    SecSmsStatusReceiver(ActivitySecMessageList activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String strAction = intent.getAction();
        if (strAction.equals("com.dortarex.MobiMessage.SMS_SECUPDATE"))
        {
            activity.runOnUiThread(activity::refreshMessageList);
        }
        if (strAction.equals("SENT_SMS_ACTION"))
        {
            // sendSMS puts only the text; the phone is the conversation's.
            JunkMessage msg = CryptoUtil.buildUnsentMessage(activity.boxId, activity.contactName, activity.phone,
                    intent.getExtras().getString("smscontent"));
            switch (getResultCode())
            {
            case Activity.RESULT_OK:
                msg.fromType = 2;
                activity.database.insertInboxMessage(msg);
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NULL_PDU:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
                activity.database.insertInboxMessage(msg);
                break;
            }
            activity.refreshMessageList();
        }
        if (strAction.equals("DELIVERED_SMS_ACTION"))
        {
            // Delivery reports only show a toast.
            switch (getResultCode())
            {
            case Activity.RESULT_OK:
                Toast.makeText(activity.getBaseContext(), R.string.SEND_SMS_RECEIVED, Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
