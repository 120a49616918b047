/*
 * No-op time listener, so a LengthPicker has a callback before any is set.
 */
package fakes.messages.conversation.Utils.LengthPicker;

final class EmptyOnTimeChangedListener implements OnTimeChangedListener {

    @Override
    public void onTimeChanged(LengthPicker view, int hourOfDay, int minutes, int seconds) {}
}
