/*
 * Negative-button handler of the name dialog built by AddMemberClickListener; it cancels that
 * dialog and does nothing else.
 */
package fakes.messages.conversation;

import android.content.DialogInterface;

class AddMemberCancelListener
    implements android.content.DialogInterface.OnClickListener {
    final AddMemberClickListener outer;

    AddMemberCancelListener(AddMemberClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel closes the name dialog without adding anyone.
        dialog.cancel();
    }
}
