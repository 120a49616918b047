package fakes.messages.conversation;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Tapping a group member opens a dialog for renaming them.
 */
class ConversazioneInfoActivity$1
    implements AdapterView.OnItemClickListener {
    final ConversazioneInfoActivity activity;

    ConversazioneInfoActivity$1(ConversazioneInfoActivity conversazioneinfoactivity) {
        activity = conversazioneinfoactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_pick_user_name);
        EditText edittext = new EditText(activity);
        // Input type 1 is InputType.TYPE_CLASS_TEXT, which gives plain single-line text.
        edittext.setInputType(1);
        edittext.setText(activity.groupUsersAdapter.getUser(i).title);
        // Puts the cursor after the prefilled current name.
        edittext.setSelection(edittext.getText().length());
        builder.setView(edittext);
        // The list position is captured here so that OK edits the same member that was tapped.
        builder.setPositiveButton(R.string.ok, new ConversazioneInfoActivity$1$1(this, edittext, i));
        builder.setNegativeButton(R.string.cancel, new ConversazioneInfoActivity$1$2(this));
        builder.show();
    }
}
