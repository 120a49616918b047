/*
 * Builds the phone edit dialog of the profile screen: fields for the number and its type, each
 * under its label, stacked in a vertical layout and prefilled from the current state. Only a save
 * button is set, and it hands both fields to PhoneSaveListener, which writes the contact; closing
 * the dialog in any other way leaves everything as it was.
 */
package fakes.messages.conversation.Profile;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fakes.messages.conversation.R;

/**
 * Opens a dialog to edit the phone number and its type label.
 */
class PhoneClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    PhoneClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //to change phone number or assign another description
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.edit_date_and_status);
        final EditText numberInput = new EditText(activity);
        final TextView numberLabel = new TextView(activity);
        final EditText typeInput = new EditText(activity);
        final TextView typeLabel = new TextView(activity);
        numberInput.setHint(R.string.edit_number);
        numberLabel.setText(R.string.edit_number);
        typeInput.setHint(R.string.edit_number_type);
        typeLabel.setText(R.string.edit_number_type);

        //default values
        numberInput.setText(activity.contact.getPhoneNumber());
        // The type is prefilled from the label rather than the contact. When the type is empty,
        // the default type text appears in the field and is saved back if left as is.
        typeInput.setText(activity.txtTipoNumero.getText());

        // One params object, full width with 10 px side margins, is passed to all four addView
        // calls, so every row lines up.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(10, 0, 10, 0);
        LinearLayout layoutInput= new LinearLayout(activity);
        layoutInput.setOrientation(LinearLayout.VERTICAL);
        // The addView order is the on-screen order: label, field, label, field.
        layoutInput.addView(numberLabel, lp);
        layoutInput.addView(numberInput, lp);
        layoutInput.addView(typeLabel, lp);
        layoutInput.addView(typeInput, lp);
        alert.setView(layoutInput);

        // The new values are applied only through the save handler created below.
        alert.setCancelable(true);
        //set values
        alert.setPositiveButton(R.string.save, new PhoneSaveListener(this, numberInput, typeInput));
        // A new dialog is created and shown on every tap; nothing is kept from an earlier one.
        alert.create().show();
    }
}
