package fakes.messages.conversation;

import android.content.DialogInterface;

class ConversazioneInfoActivity$1$2
    implements android.content.DialogInterface.OnClickListener {
    final ConversazioneInfoActivity$1 outer;

    ConversazioneInfoActivity$1$2(ConversazioneInfoActivity$1 conversazioneinfoactivity$1) {
        outer = conversazioneinfoactivity$1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Cancel only closes the dialog and leaves the member unchanged.
        dialoginterface.cancel();
    }
}
