package fakes.messages.conversation;

import android.widget.RadioGroup;

class ConversazioneInfoActivity$5
    implements android.widget.RadioGroup.OnCheckedChangeListener {
    final ConversazioneInfoActivity activity;

    ConversazioneInfoActivity$5(ConversazioneInfoActivity conversazioneinfoactivity) {
        activity = conversazioneinfoactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        boolean flag;
        if(i == R.id.rdCustom)
            flag = true;
        else
            flag = false;
        // The last-seen text can only be edited while the custom option is selected.
        activity.lastSeenEdit.setEnabled(flag);
    }
}
