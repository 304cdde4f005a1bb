package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * Dialog button that drops the pending selection without saving anything.
 */
final class ResetOnClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private MoveItemClickListener settings;

    ResetOnClickListener(MoveItemClickListener moveitemclicklistener)
    {
        super();
        settings = moveitemclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
		// Same reset value that RestartMainListener writes after it saves.
		settings.move.selectedMsgId = 0x270f;
        settings.move.selectedName = "";
    }
}
