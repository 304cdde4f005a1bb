/*
 * Sends a forwarded SMS on its own thread. run texts toPhoneNo the phone value, a colon and the
 * message body, e.g. "5551234:hello". The send happens off the caller's thread only when the
 * thread is started with start() rather than run().
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.util.Log;

final class SmsForwardThread extends Thread {

	SmsForwardThread(SMSReceiver smsreceiver, String strToNo, String strSMS,
			String strPhone, Context context) {
		receiver = smsreceiver;
		toPhoneNo = strToNo;
		sms = strSMS;
		phone = strPhone;
		this.context = context;
	}

	public final void run() {
		Log.i("SMSReceive", "iEnableForward == 1-->toPhoneNo:" + toPhoneNo
				+ "\nstrSMS:" + sms
				+ "\nstrPhone:" + phone);
		SMSReceiver.sendSms(toPhoneNo, (new StringBuilder(String.valueOf(phone)))
				.append(":").append(sms).toString(), context);
	}

	private SMSReceiver receiver;
	private final String toPhoneNo;
	private final String sms;
	private final String phone;
	private final Context context;

}
