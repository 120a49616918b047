/*
 * Rename flow for group members: tapping a row opens a text dialog prefilled with that member's
 * current title. MemberRenameOkListener applies the new name at the same adapter position, while
 * MemberRenameCancelListener discards it.
 */
package fakes.messages.conversation;

import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Tapping a group member opens a dialog for renaming them.
 */
class MemberRenameClickListener
    implements AdapterView.OnItemClickListener {
    final ConversazioneInfoActivity activity;

    MemberRenameClickListener(ConversazioneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_pick_user_name);
        EditText nameField = new EditText(activity);
        nameField.setInputType(InputType.TYPE_CLASS_TEXT);
        // The member is looked up through the adapter by list position, and the OK handler repeats
        // the same lookup.
        nameField.setText(activity.groupUsersAdapter.getUser(position).title);
        // Puts the cursor after the prefilled current name.
        nameField.setSelection(nameField.getText().length());
        builder.setView(nameField);
        // The list position is captured here so that OK edits the same member that was tapped.
        builder.setPositiveButton(R.string.ok, new MemberRenameOkListener(this, nameField, position));
        builder.setNegativeButton(R.string.cancel, new MemberRenameCancelListener(this));
        builder.show();
    }
}
