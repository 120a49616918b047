/*
 * Dismisses the rename dialog by cancelling it, leaving the member's name unchanged.
 */
package fakes.messages.conversation.adapter;

import android.content.DialogInterface;

class RenameCancelListener implements DialogInterface.OnClickListener {
    final RenameClickListener parent;

    RenameCancelListener(RenameClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
