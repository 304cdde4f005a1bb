package com.dortarex.MobiMessage;

/**
 * Runnable that reloads the message list of the SmsStatusReceiver2's activity.
 */
final class RefreshRunnable2 implements Runnable
{
    private SmsStatusReceiver2 holder;

    RefreshRunnable2(SmsStatusReceiver2 receiver)
    {
        this.holder = receiver;
    }

    @Override
    public void run()
    {
        this.holder.activity.loadMessages();
    }
}
