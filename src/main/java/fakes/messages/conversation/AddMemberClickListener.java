/*
 * Starts the add-member flow on the conversation info screen: a tap builds a dialog around a plain
 * text field, whose OK hands that field to AddMemberNameOkListener and whose cancel goes to
 * AddMemberCancelListener.
 */
package fakes.messages.conversation;

import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * The add-member button first asks for a name. A colour is then chosen in a second dialog.
 */
class AddMemberClickListener
    implements android.view.View.OnClickListener {
    final ConversazioneInfoActivity activity;

    AddMemberClickListener(ConversazioneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_pick_user_name);
        // A new field is made on every tap, so a name typed earlier never carries over.
        EditText nameField = new EditText(activity);
        nameField.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(nameField);
        builder.setPositiveButton(R.string.ok, new AddMemberNameOkListener(this, nameField));
        builder.setNegativeButton(R.string.cancel, new AddMemberCancelListener(this));
        builder.show();
    }
}
