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
        final EditText input1 = new EditText(this.activity);
        final TextView txt1 = new TextView(this.activity);
        final EditText input2 = new EditText(this.activity);
        final TextView txt2 = new TextView(this.activity);
        input1.setHint(R.string.edit_date);
        txt1.setText(R.string.edit_date);
        input2.setHint(R.string.edit_status);
        txt2.setText(R.string.edit_status);


        // The inputs start from the contact's stored values, not from the labels, so default texts
        // are never prefilled.
        input1.setText(this.activity.contact.getStatusDate());
        input2.setText(this.activity.contact.getStatusText());

        // This one params object is shared by all four views, so a change to it applies to each of
        // them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(10, 0, 10, 0);
        LinearLayout layoutInput= new LinearLayout(this.activity);
        layoutInput.setOrientation(LinearLayout.VERTICAL);
        layoutInput.addView(txt1, lp);
        layoutInput.addView(input1, lp);
        layoutInput.addView(txt2, lp);
        layoutInput.addView(input2, lp);
        alert.setView(layoutInput);


        alert.setCancelable(true);
        // Values are read only when save is pressed. Cancelling leaves the contact untouched.
        alert.setPositiveButton(R.string.save, new StatusSaveListener(this, input1, input2));
        alert.create().show();
    }
}
