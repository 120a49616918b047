package fakes.messages.conversation;

import android.content.DialogInterface;
import android.widget.EditText;

import com.thebluealliance.spectrum.g;

class ConversazioneInfoActivity$2$1
    implements android.content.DialogInterface.OnClickListener {
    final ConversazioneInfoActivity$2 outer;
    final EditText nameField;

    ConversazioneInfoActivity$2$1(ConversazioneInfoActivity$2 conversazioneinfoactivity$2, EditText edittext) {
        outer = conversazioneinfoactivity$2;
        nameField = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The name is read now, before this dialog goes away, and carried into the colour
        // callback.
        final String name = nameField.getText().toString();
        // ask for the member's colour, the member is added once it is picked
        (new g(outer.activity)).d(R.array.colori_gruppi_utenti).f(R.color.md_red_500).a(false).b(R.string.ok).c(R.string.cancel).a(R.string.dialog_pick_user_color).a(new ConversazioneInfoActivity$2$1$1(this, name))
                .a()
                .show(outer.activity.getSupportFragmentManager(), "dialogo_colore");
    }
}
