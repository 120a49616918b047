/*
 * Saves the text typed in the rename dialog as the member's new name, writes the member through
 * the adapter's database and refreshes the list.
 */
package fakes.messages.conversation.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

import fakes.messages.conversation.Group.GroupItem;

class RenameOkListener implements DialogInterface.OnClickListener {
    final RenameClickListener parent;
    final EditText input;

    RenameOkListener(RenameClickListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any text is accepted as typed, including an empty string.
        String newName = input.getText().toString();
        GroupItem user = parent.adapter.getUser(parent.position);
        user.title = newName;
        parent.adapter.store.updateGroupMember(user);
        parent.adapter.notifyDataSetChanged();
    }
}
