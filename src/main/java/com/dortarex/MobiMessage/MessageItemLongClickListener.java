package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * A long press on a secure message builds its operations menu; the items depend on the message
 * status, a contact match and the text.
 */
final class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final ActivitySecMessageList activity;

    MessageItemLongClickListener(ActivitySecMessageList activity)
    {
        this.activity = activity;
    }

    public final boolean onItemLongClick(AdapterView<?> av, View v, int index, long id)
    {
        JunkMessage msg = (JunkMessage) activity.messages.get((int) id);
        if (msg != null)
        {
            int type = msg.fromType;
            // There is no add-to-contacts item for own messages (2 sent, 4 send error), or when
            // the number already belongs to a contact.
            boolean addContact = 2 != type && 4 != type && activity.crypto.lookupName(activity.phone).equals(activity.phone);
            ArrayList<String> menuList = new ArrayList<String>();
            menuList.add(activity.getString(R.string.CALL) + activity.phone);
            if (addContact)
                menuList.add(activity.getString(R.string.ADDTO_CONTACTS));
            menuList.add(activity.getString(R.string.FORWARD));
            menuList.add(activity.getString(R.string.COMPOSE));
            menuList.add(activity.getString(R.string.MSG_DETAILS));
            menuList.add(activity.getString(R.string.DELETE));
            // DECRYPT is added last, so it never shifts the positions of the other items.
            if (msg.smsStr.indexOf("http://s.shortlink.example/s/") >= 0 || msg.smsStr.startsWith("QzMwMDAxM"))
                menuList.add(activity.getString(R.string.DECRYPT));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.OPERATE);
            builder.setItems(menuList.toArray(new String[menuList.size()]), new SecMessageMenuListener(this, addContact, msg));
            builder.show();
        }
        return true;
    }
}
