/*
 * Passes a user change of the seconds NumberPicker to its LengthPicker: it writes the
 * package-private field, then triggers notification.
 */
package fakes.messages.conversation.Utils.LengthPicker;

import android.widget.NumberPicker;

class SecondsChangeListener implements NumberPicker.OnValueChangeListener {
    final LengthPicker picker;

    SecondsChangeListener(LengthPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChange(NumberPicker npicker, int oldVal, int newVal) {
        picker.seconds = newVal;
        picker.notifyListener();
    }
}
