package fakes.messages.conversation.Utils.LengthPicker;

/**
 * Interface definition for a callback to be invoked when the minute or seconds
 * of a {@link LengthPicker} change.
 *
 */
public interface OnTimeChangedListener {
    /**
     * hourOfDay is always 0 when LengthPicker calls this.
     */
    void onTimeChanged(LengthPicker view, int 	hourOfDay, int minute, int seconds);

}
