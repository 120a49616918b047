/*
 * Negative-button handler of the rename dialog built by MemberRenameClickListener; cancelling that
 * dialog is its only action.
 */
package fakes.messages.conversation;

import android.content.DialogInterface;

class MemberRenameCancelListener
    implements android.content.DialogInterface.OnClickListener {
    final MemberRenameClickListener outer;

    MemberRenameCancelListener(MemberRenameClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel only closes the dialog and leaves the member unchanged.
        dialog.cancel();
    }
}
