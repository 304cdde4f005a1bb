/*
 * Sends the chosen item of a box's operation menu to the screen that owns the item-click listener.
 * Values of which other than 0 and 1 do nothing, because the two cases are separate ifs with no
 * fallback.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Operation menu of a custom box: 0 opens the box editor, 1 asks before the box and its messages
 * are deleted.
 */
final class BoxMenuClickListener implements DialogInterface.OnClickListener
{
    private BoxMngItemClickListener holder;
    private final BoxInfo box;

    BoxMenuClickListener(BoxMngItemClickListener holder, BoxInfo box)
    {
        this.holder = holder;
        this.box = box;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        if (0 == which)
        {
            ActivityBoxMng.showBoxDialog(holder.owner, box);
        }
        if (1 == which)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(holder.owner);
            builder.setTitle(R.string.PROMPT);
            builder.setMessage(R.string.DELETE);
            // The box id and the owner's selectedIndex are read when the prompt opens and handed
            // to the delete listener. A later change of selectedIndex therefore does not reach the
            // delete.
            builder.setPositiveButton(R.string.OK, new BoxMngDeleteListener(holder.owner, box.getId(), holder.owner.selectedIndex));
            builder.setNegativeButton(R.string.CANCEL, new BoxMngNoopListener(holder.owner));
            builder.show();
        }
    }
}
