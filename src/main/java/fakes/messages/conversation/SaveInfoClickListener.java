/*
 * Save button of the conversation info screen; it has no save logic of its own and goes through
 * onBackPressed, so Save and Back end the same way.
 */
package fakes.messages.conversation;

import android.view.View;

class SaveInfoClickListener
    implements android.view.View.OnClickListener {
    final ConversazioneInfoActivity activity;

    SaveInfoClickListener(ConversazioneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Reuses the back-press handling, which applies the edits and returns the result.
        activity.onBackPressed();
    }
}
