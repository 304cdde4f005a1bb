/*
 * Reacts to three broadcasts for the message list screen: a refresh request, the result of a sent
 * SMS and its delivery report. The action is tested against each name in turn. One action equals
 * at most one name, so at most one block runs per broadcast.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

final class SmsStatusReceiver2 extends BroadcastReceiver
{
    final ActivityMessageList activity;

    SmsStatusReceiver2(ActivityMessageList activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context _context, Intent _intent) {
      Log.i("ActivityMessageList", "BroadcastReceiver start");
      String strAction;
      
      strAction = _intent.getAction();
      if (strAction.equals("com.dortarex.MobiMessage.SMS_SYSUPDATE"))
      {
          // The refresh is posted through runOnUiThread, which runs it at once when already on the
          // UI thread.
          activity.runOnUiThread(new RefreshRunnable2(this));
      }
      strAction = _intent.getAction();
      if (strAction.equals("SENT_SMS_ACTION"))
      {
          Bundle b = _intent.getExtras();
          // The text and number come from the smscontent and phone extras attached to the
          // broadcast.
          String strMsg = b.getString("smscontent");
          String strNumber = b.getString("phone");
          
          // getResultCode is the code the SMS sender set on the broadcast; codes not listed here
          // are ignored.
          switch (this.getResultCode()) {
          case Activity.RESULT_OK: 
              // Only a successful send writes a copy to the sent folder; failures are kept through
              // saveUnsentSms instead.
              ContentValues contentvalues = new ContentValues();
              contentvalues.put("address", strNumber);
              contentvalues.put("body", strMsg);
              activity.getContentResolver().insert(Uri.parse("content://sms/sent"), contentvalues);
	          activity.loadMessages();
              break;
          // Each of the four error codes does the same three steps: a failure toast, saveUnsentSms
          // with the number and text, then a reload of the list.
          case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			  Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
              CryptoUtil.saveUnsentSms(_context,strNumber,strMsg);
              activity.loadMessages();
              break;
          case SmsManager.RESULT_ERROR_RADIO_OFF:
              Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
              CryptoUtil.saveUnsentSms(_context,strNumber,strMsg);
              activity.loadMessages();
              break;
          case SmsManager.RESULT_ERROR_NULL_PDU:
              Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
              CryptoUtil.saveUnsentSms(_context,strNumber,strMsg);
              activity.loadMessages();
              break;
          case SmsManager.RESULT_ERROR_NO_SERVICE:
              Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
              CryptoUtil.saveUnsentSms(_context,strNumber,strMsg);
              activity.loadMessages();
              break;
          }
      }

      strAction = _intent.getAction();
      if (strAction.equals("DELIVERED_SMS_ACTION"))
      {
          // Delivery only shows a toast: RESULT_OK reports receipt, RESULT_CANCELED reports
          // failure, and other codes show nothing.
          switch (this.getResultCode()) {
          case Activity.RESULT_OK: 
              Toast.makeText(activity.getBaseContext(), R.string.SEND_SMS_RECEIVED , Toast.LENGTH_SHORT).show();
              break;
          case Activity.RESULT_CANCELED:
              Toast.makeText(activity.getBaseContext(), R.string.SEND_MSG_FAILED, Toast.LENGTH_SHORT).show();
              break;
          }
      }
      
    }
}
