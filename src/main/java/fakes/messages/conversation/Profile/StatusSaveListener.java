/*
 * Copies the dialog's date and status text into the profile contact, refreshes both labels from
 * the contact and then persists through contactStore. Only the status label falls back to
 * default_status; the date label shows whatever was typed, including an empty string.
 */
package fakes.messages.conversation.Profile;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import fakes.messages.conversation.R;

/**
 * Save handler for the status dialog. It writes straight into the activity's contact object, the
 * same one returned on Back.
 */
class StatusSaveListener implements DialogInterface.OnClickListener {
    final StatusClickListener parent;
    final EditText dateInput;
    final EditText statusInput;
    StatusSaveListener(final StatusClickListener parent, final EditText dateInput,
                       final EditText statusInput) {
        this.parent = parent;
        this.dateInput = dateInput;
        this.statusInput = statusInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        //get changed values (date + status)
        parent.activity.contact.setStatusDate(dateInput.getText().toString());
        parent.activity.contact.setStatusText(statusInput.getText().toString());

        //set the label
        parent.activity.txtStatoData.setText(parent.activity.contact.getStatusDate());
        parent.activity.txtStatoTesto.setText(parent.activity.contact.getStatusText());
        // An empty status shows the default text on the label, but the empty string stays in the
        // contact.
        if (parent.activity.contact.getStatusText() == null ||
                parent.activity.contact.getStatusText().isEmpty()) {
            parent.activity.txtStatoTesto.setText(parent.activity.getResources().getString(
                    R.string.default_status));
        }

        //update db
        if (parent.activity.contactStore != null) {
            // The whole contact object is passed, not only the two fields changed here.
            parent.activity.contactStore.updateConversation(parent.activity.contact);
        } else {
            // Without a store, the contact and the labels have already changed; only the database
            // write is skipped.
            Toast.makeText(parent.activity, "Error. Retry!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
