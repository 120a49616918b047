/*
 * A minutes-and-seconds picker made of two NumberPickers, each limited to 0–59 and shown as two
 * digits. The current values live in the minute and seconds fields. A user change reaches them
 * through the two change listeners, which write the field directly and then call notifyListener.
 * The public setters store the value, push it into the matching NumberPicker and then notify.
 * Every notification passes 0 as the hour, and saved view state carries only the minute.
 */
package fakes.messages.conversation.Utils.LengthPicker;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import fakes.messages.conversation.R;

import java.util.Calendar;

public class LengthPicker extends FrameLayout {

    // Listener
    private OnTimeChangedListener timeChangedListener;

    private final NumberPicker minutePicker;
    private final NumberPicker secondsPicker;

    /**
     * Package-private so the change listeners in this package can write them directly.
     */
    int minute = 0;
    int seconds = 0;
    /**
     * Shared no-op listener, installed during construction so the setters there have a callback to
     * notify.
     */
    private static final OnTimeChangedListener emptyListener =
            new EmptyOnTimeChangedListener();

    public static final NumberPicker.Formatter twoDigitFormatter =
            new TwoDigitFormatter();

    public LengthPicker(Context context) {
        this(context, null);
    }

    public LengthPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The inflated layout must contain NumberPickers with ids minute
     * and seconds, or the setup calls below fail.
     */
    public LengthPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflate layout for LengthPicker
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_picker_widget, this, true);
        // Find the pickers and store a reference to them
        minutePicker = (NumberPicker) findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigitFormatter);
        minutePicker.setOnValueChangedListener(new MinuteChangeListener(this));
        secondsPicker = (NumberPicker) findViewById(R.id.seconds);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        secondsPicker.setFormatter(twoDigitFormatter);
        secondsPicker.setOnValueChangedListener(new SecondsChangeListener(this));
        // Get current Time
        Calendar currentTime = Calendar.getInstance();
        // Start with a listener that does nothing
        setOnTimeChangedListener(emptyListener);
        // set current time
        setCurrentMinute(currentTime.get(Calendar.MINUTE));
        // Start values come from the clock, so at 14:07:32 the picker opens at 07:32. The empty
        // listener must already be set, because both setters notify it.
        setCurrentSecond(currentTime.get(Calendar.SECOND));
        // Passes a disabled state to both child pickers through the override below.
        if (!isEnabled()) {
            setEnabled(false);
        }

    }
    // Notifies the listener of a change in the minutes and seconds.
    final void notifyListener() {
        // Called by the change listeners after they update a field.
        timeChangedListener.onTimeChanged(this, 0, getCurrentMinute(), getCurrentSeconds());
    }


    /**
     * Notifies after setting the NumberPicker, so programmatic changes reach the listener just as
     * user changes do.
     */
    private void updateMinute() {
        minutePicker.setValue(minute);
        timeChangedListener.onTimeChanged(this, 0, getCurrentMinute(), getCurrentSeconds());
    }



    private void updateSeconds() {
        secondsPicker.setValue(seconds);
        timeChangedListener.onTimeChanged(this, 0, getCurrentMinute(), getCurrentSeconds());

    }

    public Integer getCurrentMinute() {

        return minute;
    }


    public Integer getCurrentSeconds() {

        return seconds;
    }


    /**
     * Expects the SavedState built by onSaveInstanceState, and any other Parcelable fails the
     * cast. Restoring the minute also notifies the listener.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentMinute(ss.getMinute());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, 1, minute);
    }


    /**
     * Null throws NullPointerException when it is unboxed.
     */
    public void setCurrentMinute(Integer currentMinute) {

        minute = currentMinute;
        updateMinute();
    }


    public void setCurrentSecond(Integer currentSeconds) {

        seconds = currentSeconds;
        updateSeconds();
    }


    /**
     * A FrameLayout does not pass its enabled flag to its children, so it is forwarded here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        secondsPicker.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
    }

    /**
     * Set the callback that is notified when the minute or seconds change.
     *
     * @param onTimeChangedListener the callback, should not be null.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        // There is no null check, so a null listener makes the next change throw
        // NullPointerException.
        timeChangedListener = onTimeChangedListener;
    }


}
