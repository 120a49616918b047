package fakes.messages.conversation;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * The add-member button first asks for a name. A colour is then chosen in a second dialog.
 */
class ConversazioneInfoActivity$2
    implements android.view.View.OnClickListener {
    final ConversazioneInfoActivity activity;

    ConversazioneInfoActivity$2(ConversazioneInfoActivity conversazioneinfoactivity) {
        activity = conversazioneinfoactivity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_pick_user_name);
        EditText edittext = new EditText(activity);
        // Input type 1 is InputType.TYPE_CLASS_TEXT, which gives plain text.
        edittext.setInputType(1);
        builder.setView(edittext);
        builder.setPositiveButton(R.string.ok, new ConversazioneInfoActivity$2$1(this, edittext));
        builder.setNegativeButton(R.string.cancel, new ConversazioneInfoActivity$2$2(this));
        builder.show();
    }
}
