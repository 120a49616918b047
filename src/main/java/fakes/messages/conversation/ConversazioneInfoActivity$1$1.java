package fakes.messages.conversation;

import android.content.DialogInterface;
import android.widget.EditText;

import fakes.messages.conversation.Group.GroupItem;

class ConversazioneInfoActivity$1$1
    implements android.content.DialogInterface.OnClickListener {
    final ConversazioneInfoActivity$1 outer;
    final EditText nameField;
    final int position;

    ConversazioneInfoActivity$1$1(ConversazioneInfoActivity$1 conversazioneinfoactivity$1, EditText edittext, int i) {
        outer = conversazioneinfoactivity$1;
        nameField = edittext;
        position = i;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The text is taken as it stands. An empty name is stored as empty.
        String s = nameField.getText().toString();
        GroupItem groupitem = outer.activity.groupUsersAdapter.getUser(position);
        // The member is changed in place, so the adapter's list and the store stay in step. notify
        // redraws the row.
        groupitem.title = s;
        outer.activity.groupStore.updateGroupMember(groupitem);
        outer.activity.groupUsersAdapter.notifyDataSetChanged();
    }
}
