/*
 * Builds the status edit dialog of the profile screen: date and status fields, each under its
 * label, prefilled from the contact and laid out like the phone dialog. Only a save button is set,
 * and it passes both fields to StatusSaveListener, so a dialog closed any other way changes
 * nothing.
 */
package fakes.messages.conversation.Profile;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fakes.messages.conversation.R;

/**
 * Opens a dialog to edit the status date and text of the shown contact.
 */
class StatusClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    StatusClickListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        //alertdialog to input new status and date
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
        alert.setTitle(R.string.edit_date_and_status);
        // The fields are made on each tap and handed to the save listener, which reads them only
        // when save is pressed; the date is free text and is not checked here.
        final EditText dateInput = new EditText(this.activity);
        final TextView dateLabel = new TextView(this.activity);
        final EditText statusInput = new EditText(this.activity);
        final TextView statusLabel = new TextView(this.activity);
        // Hint and label use the same string, so an empty field still shows what it is for.
        dateInput.setHint(R.string.edit_date);
        dateLabel.setText(R.string.edit_date);
        statusInput.setHint(R.string.edit_status);
        statusLabel.setText(R.string.edit_status);


        // The inputs start from the contact's stored values, not from the labels, so default texts
        // are never prefilled.
        dateInput.setText(this.activity.contact.getStatusDate());
        statusInput.setText(this.activity.contact.getStatusText());

        // This one params object is shared by all four views, so a change to it applies to each of
        // them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(10, 0, 10, 0);
        LinearLayout layoutInput= new LinearLayout(this.activity);
        layoutInput.setOrientation(LinearLayout.VERTICAL);
        layoutInput.addView(dateLabel, lp);
        layoutInput.addView(dateInput, lp);
        layoutInput.addView(statusLabel, lp);
        layoutInput.addView(statusInput, lp);
        alert.setView(layoutInput);


        // Being cancelable, the dialog can be closed by Back or by a tap outside without the save
        // listener running.
        alert.setCancelable(true);
        // Values are read only when save is pressed. Cancelling leaves the contact untouched.
        alert.setPositiveButton(R.string.save, new StatusSaveListener(this, dateInput, statusInput));
        alert.create().show();
    }
}
