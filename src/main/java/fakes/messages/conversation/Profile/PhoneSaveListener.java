/*
 * Reads both fields into the profile activity's contact, sets the number and type labels from the
 * contact, replaces either label with its default string when that value is null or empty, and
 * then writes the contact through contactStore. Each step reads the contact again rather than the
 * fields, so the labels reflect what is held in memory.
 */
package fakes.messages.conversation.Profile;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import fakes.messages.conversation.R;

/**
 * Save handler for the phone dialog. It updates the shared contact, refreshes both labels with
 * default fallbacks, and persists when a store exists.
 */
class PhoneSaveListener implements DialogInterface.OnClickListener {
    final PhoneClickListener parent;
    final EditText numberInput;
    final EditText typeInput;


    PhoneSaveListener(PhoneClickListener parent, EditText numberInput, EditText typeInput) {
        this.parent = parent;
        this.numberInput = numberInput;
        this.typeInput = typeInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Empty inputs are stored as empty strings. The defaults below only affect what the labels
        // show.
        parent.activity.contact.setPhoneNumber(numberInput.getText().toString());
        parent.activity.contact.setPhoneType(typeInput.getText().toString());

        // Labels are first set from the contact and may then be replaced: an empty number, for
        // example, stays "" in the contact while the label shows default_number.
        parent.activity.txtNumero.setText(parent.activity.contact.getPhoneNumber());
        parent.activity.txtTipoNumero.setText(parent.activity.contact.getPhoneType());
        if (parent.activity.contact.getPhoneNumber() == null ||
                parent.activity.contact.getPhoneNumber().isEmpty()) {
            parent.activity.txtNumero.setText(parent.activity.
                    getResources().getString(R.string.default_number));
        }

        if (parent.activity.contact.getPhoneType() == null ||
                parent.activity.contact.getPhoneType().isEmpty()) {
            parent.activity.txtTipoNumero.setText(parent.activity.
                    getResources().getString(R.string.default_number_type));
        }

        // A null store means no database write, but the in-memory contact and labels have already
        // changed.
        if (parent.activity.contactStore != null) {
            parent.activity.contactStore.updateConversation(parent.activity.contact);
        } else {
            // The toast text is a literal, not a string resource.
            Toast.makeText(parent.activity, "Error. Retry!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
