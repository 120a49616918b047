package fakes.messages.conversation.Utils.LengthPicker;

/**
 * The callback used to indicate the user is done filling in the time (they
 * clicked on the 'OK' button).
 */
public interface OnLengthSetListener {

    /**
     * @param view The view associated with this listener.
     * @param hourOfDay The hour that was set.
     * @param minute The minute that was set.
     * @param seconds The second that was set.
      */
    void onLengthSet(LengthPicker view, int hourOfDay, int minute, int seconds);

}
