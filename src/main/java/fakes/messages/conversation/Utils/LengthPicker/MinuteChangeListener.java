/*
 * Passes a user change of the minute NumberPicker to its LengthPicker: it writes the
 * package-private field, then triggers notification.
 */
package fakes.messages.conversation.Utils.LengthPicker;

import android.widget.NumberPicker;

class MinuteChangeListener implements NumberPicker.OnValueChangeListener {

    final LengthPicker picker;

    MinuteChangeListener(LengthPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChange(NumberPicker npicker, int oldVal, int newVal) {
        picker.minute = newVal;
        picker.notifyListener();
    }
}
