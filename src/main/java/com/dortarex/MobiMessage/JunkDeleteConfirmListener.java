/*
 * On confirmation, works through the activity reached via the menu listener's messageContext. It
 * adds the junk message's sender to a list, removes its number from the black list and restores
 * its messages.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class JunkDeleteConfirmListener implements DialogInterface.OnClickListener 
{
    private final JunkMessage junkMessage;
    private JunkMessageMenuListener menuListener;
  
    JunkDeleteConfirmListener(JunkMessageMenuListener menuListener ,JunkMessage junkMessage)
    {
    	this.menuListener = menuListener;
        this.junkMessage = junkMessage;
    }
  
    public final  void onClick(DialogInterface dialog, int which)
    {
        String name =  junkMessage.getName();
        String phone = junkMessage.purePhoneStr;
        // The sender's name (the label before its "<number>") is passed first, the number second.
        menuListener.messageContext.activity.addSenderToList(name, phone);
        // The number used for these calls is purePhoneStr, not phoneStr.
        menuListener.messageContext.activity.removeSenderFromBlackList(phone);
        menuListener.messageContext.activity.restoreMessages(phone);
    }
}
