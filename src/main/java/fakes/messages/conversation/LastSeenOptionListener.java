/*
 * Keeps the last-seen text field of the conversation info screen in step with the radio group:
 * every checked change recomputes the field's enabled state from the new id, and nothing else
 * changes.
 */
package fakes.messages.conversation;

import android.widget.RadioGroup;

class LastSeenOptionListener
    implements android.widget.RadioGroup.OnCheckedChangeListener {
    final ConversazioneInfoActivity activity;

    LastSeenOptionListener(ConversazioneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The last-seen text can only be edited while the custom option is selected.
        activity.lastSeenEdit.setEnabled(checkedId == R.id.rdCustom);
    }
}
