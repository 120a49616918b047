package fakes.messages.conversation;

import android.content.DialogInterface;

class ConversazioneInfoActivity$2$2
    implements android.content.DialogInterface.OnClickListener {
    final ConversazioneInfoActivity$2 outer;

    ConversazioneInfoActivity$2$2(ConversazioneInfoActivity$2 conversazioneinfoactivity$2) {
        outer = conversazioneinfoactivity$2;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Cancel closes the name dialog without adding anyone.
        dialoginterface.cancel();
    }
}
