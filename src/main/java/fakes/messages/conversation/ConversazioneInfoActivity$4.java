package fakes.messages.conversation;

import android.view.View;

class ConversazioneInfoActivity$4
    implements android.view.View.OnClickListener {
    final ConversazioneInfoActivity activity;

    ConversazioneInfoActivity$4(ConversazioneInfoActivity conversazioneinfoactivity) {
        activity = conversazioneinfoactivity;
    }

    @Override
    public void onClick(View view) {
        // Reuses the back-press handling, which applies the edits and returns the result.
        activity.onBackPressed();
    }
}
