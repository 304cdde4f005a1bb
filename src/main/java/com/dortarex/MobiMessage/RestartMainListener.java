package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that saves the selection, clears it and returns to the main screen.
 */
final class RestartMainListener
    implements android.content.DialogInterface.OnClickListener
{

    private MoveItemClickListener settings;

    RestartMainListener(MoveItemClickListener moveitemclicklistener)
    {
        super();
        settings = moveitemclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
		// Both writes must happen before the reset below, because the reset overwrites
		// selectedMsgId.
		settings.move.database.updateListExtBox(settings.move.targetPhone, settings.move.selectedMsgId);
		settings.move.database.updateInboxExtBoxByPhone(settings.move.selectedMsgId, settings.move.targetPhone);
        settings.move.selectedMsgId = 0x270f;
        settings.move.selectedBoxId = 0x270f;
        settings.move.selectedName = "";
        settings.move.selectedPhone = "";
        Intent intent = new Intent(settings.move, com.dortarex.MobiMessage.MobiMessage.class);
        // Start the main screen first, then finish this one so back does not return here.
        settings.move.startActivity(intent);
        settings.move.finish();
    }
}
