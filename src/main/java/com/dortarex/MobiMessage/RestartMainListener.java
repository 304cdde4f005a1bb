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
		settings.activity.database.updateValue(settings.activity.targetPhone, settings.activity.selectedMsgId);
		settings.activity.database.updateValue(settings.activity.selectedMsgId, settings.activity.targetPhone);
        settings.activity.selectedMsgId = 0x270f;
        settings.activity.selectedBoxId = 0x270f;
        settings.activity.selectedName = "";
        settings.activity.selectedPhone = "";
        Intent intent = new Intent(settings.activity, com.dortarex.MobiMessage.MobiMessage.class);
        // Start the main screen first, then finish this one so back does not return here.
        settings.activity.startActivity(intent);
        settings.activity.finish();
    }
}
