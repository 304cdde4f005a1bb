package com.dortarex.MobiMessage;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Listens for incoming SMS while it runs: registers an SMSReceiver for SMS_RECEIVED at high
 * priority, ahead of the system messaging app, and unregisters it when destroyed. MobiMessage
 * starts it once the tables exist.
 */
public class ServiceSMSListener extends Service
{
    private SMSReceiver receiver;

    @Override
    public void onCreate()
    {
        super.onCreate();
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        receiver = new SMSReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
