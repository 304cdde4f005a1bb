/*
 * Dialog click handler that drops the box choice held by owner.move, setting selectedBoxId to 9999
 * and selectedName to empty, with no database write.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ResetOnClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private MoveItemClickListener owner;

    ResetOnClickListener(MoveItemClickListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
		owner.move.selectedBoxId = 9999;
        owner.move.selectedName = "";
    }
}
