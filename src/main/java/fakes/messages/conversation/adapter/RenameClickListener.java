/*
 * Opens a rename dialog for the member at the saved position, with a single-line text field
 * prefilled with the current name. OK passes the field to RenameOkListener, which saves the text;
 * Cancel goes to RenameCancelListener.
 */
package fakes.messages.conversation.adapter;

import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import fakes.messages.conversation.R;

class RenameClickListener implements View.OnClickListener {
    final GroupUsersAdapter adapter;
    final int position;

    RenameClickListener(GroupUsersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle(R.string.dialog_pick_user_name);
        EditText input = new EditText(adapter.context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(adapter.getUser(position).title);
        // Places the cursor after the existing name, so typing appends to it rather than inserting
        // at the start.
        input.setSelection(input.getText().length());
        builder.setView(input);
        builder.setPositiveButton(R.string.ok, new RenameOkListener(this, input));
        builder.setNegativeButton(R.string.cancel, new RenameCancelListener(this));
        builder.show();
    }

}
