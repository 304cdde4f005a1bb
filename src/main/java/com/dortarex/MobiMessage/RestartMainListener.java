/*
 * Confirm handler for moving a number's messages. It passes owner.move's selectedBoxId and
 * targetPhone to database.updateListExtBox and updateInboxExtBoxByPhone, resets the move screen's
 * selection fields, and then opens MobiMessage and closes the move screen.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;

final class RestartMainListener
    implements android.content.DialogInterface.OnClickListener
{

    private MoveItemClickListener owner;

    RestartMainListener(MoveItemClickListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
		// Both writes must happen before the reset below, because the reset overwrites
		// selectedBoxId.
		owner.move.database.updateListExtBox(owner.move.targetPhone, owner.move.selectedBoxId);
		// This call takes the box id first and the phone second, the reverse order of the call
		// above.
		owner.move.database.updateInboxExtBoxByPhone(owner.move.selectedBoxId, owner.move.targetPhone);
        // Both box ids return to 9999 and both names to empty, so no choice carries over.
        owner.move.selectedBoxId = 9999;
        owner.move.currentBoxId = 9999;
        owner.move.selectedName = "";
        owner.move.currentBoxName = "";
        Intent intent = new Intent(owner.move, com.dortarex.MobiMessage.MobiMessage.class);
        owner.move.startActivity(intent);
        owner.move.finish();
    }
}
