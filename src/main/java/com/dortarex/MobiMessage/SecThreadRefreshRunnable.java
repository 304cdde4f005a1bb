package com.dortarex.MobiMessage;

/**
 * Runnable that reloads the conversation list of the SecUpdateReceiver2's activity.
 */
final class SecThreadRefreshRunnable implements Runnable
{
    private SecUpdateReceiver2 holder;

    SecThreadRefreshRunnable(SecUpdateReceiver2 holder)
    {
        this.holder = holder;
    }

    public void run()
    {
        holder.threadList.loadThreads();
    }
}
