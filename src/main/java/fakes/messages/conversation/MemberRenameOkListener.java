/*
 * Applies a rename: the member at the captured list position gets the dialog's text as its title,
 * the change is written through groupStore and the list is redrawn.
 */
package fakes.messages.conversation;

import android.content.DialogInterface;
import android.widget.EditText;

import fakes.messages.conversation.Group.GroupItem;

class MemberRenameOkListener
    implements android.content.DialogInterface.OnClickListener {
    final MemberRenameClickListener outer;
    final EditText nameField;
    final int position;

    MemberRenameOkListener(MemberRenameClickListener outer, EditText nameField, int position) {
        this.outer = outer;
        this.nameField = nameField;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is taken as it stands. An empty name is stored as empty.
        String name = nameField.getText().toString();
        // The position is resolved again when OK is pressed, so it has to point at the same member
        // as when the row was tapped.
        GroupItem member = outer.activity.groupUsersAdapter.getUser(position);
        // The member is changed in place, so the adapter's list and the store stay in step. notify
        // redraws the row.
        member.title = name;
        outer.activity.groupStore.updateGroupMember(member);
        outer.activity.groupUsersAdapter.notifyDataSetChanged();
    }
}
