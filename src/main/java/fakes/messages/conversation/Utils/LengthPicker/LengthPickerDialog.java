/*
 * An alert dialog around a LengthPicker, with a title that shows the chosen length as mm:ss. Each
 * picker change goes to onTimeChanged, which calls updateTime to refresh the title and a Calendar.
 * Pressing OK passes the picker's minute and seconds, with hour 0, to the OnLengthSetListener.
 * Minute and seconds are kept across recreation in a Bundle, under the keys minute and seconds.
 */
package fakes.messages.conversation.Utils.LengthPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import fakes.messages.conversation.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A simple dialog containing an {@link LengthPicker}.
 */
public class LengthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        OnTimeChangedListener {

    private final LengthPicker picker;
    private final OnLengthSetListener listener;
    private final Calendar calendar;
    private final DateFormat timeFormat;
    /**
     * Values supplied by the caller. The hour only ever reaches the Calendar, never the title.
     */
    int hour;
    int minute;
    int second;
    boolean is24Hour;

    /**
     * Theme 0 makes AlertDialog use its default dialog theme.
     */
    public LengthPickerDialog(Context context, OnLengthSetListener listener, int hour, int minute, int seconds, boolean is24HourView) {
        this(context, 0, listener, hour, minute, seconds, is24HourView);
    }

    public LengthPickerDialog(Context context, int theme, OnLengthSetListener listener, int hour, int minute, int second, boolean is24HourView) {
        super(context, theme);
        // Window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.hour = hour;
        this.listener = listener;
        this.minute = minute;
        this.second = second;
        this.is24Hour = is24HourView;

        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        calendar = Calendar.getInstance();
        // Sets the first title, so minute 5 and second 9 give 05:09.
        updateTime(this.hour, this.minute, this.second);

        // Both buttons call onClick, which acts only on the positive one.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),this);
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, and setView then places it in the dialog. The layout must
        // contain a LengthPicker with id timePicker.
        View view = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(view);
        picker = (LengthPicker) view.findViewById(R.id.timePicker);
        // These setters still notify the picker's empty listener, because the dialog subscribes
        // only afterwards. The title was already set by updateTime above.
        picker.setCurrentMinute(this.minute);
        picker.setCurrentSecond(this.second);
        picker.setOnTimeChangedListener(this);

    }

    private void updateTime(int hour, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        String sminute = String.format("%02d", minute);
        String sseconds = String.format("%02d", second);
        setTitle(sminute+":"+sseconds);
    }

    @Override
    public void onTimeChanged(LengthPicker picker, int hourOfDay, int minute, int seconds) {
        // The picker always passes 0 as the hour, so each change resets the Calendar hour to 0.
        updateTime(hourOfDay, minute, seconds);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A negative click, or a missing listener, does nothing beyond the dialog's default
        // dismissal.
        if (listener != null && which == DialogInterface.BUTTON_POSITIVE) {
            // Clearing focus lets a NumberPicker commit text still being typed before the values
            // are read.
            picker.clearFocus();
            listener.onLengthSet(picker, 0, picker.getCurrentMinute(), picker.getCurrentSeconds());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the keys written by onSaveInstanceState, and getInt returns 0 for a missing key.
        int minute = savedInstanceState.getInt("minute");
        int second = savedInstanceState.getInt("seconds");
        picker.setCurrentMinute(minute);
        picker.setCurrentSecond(second);
        picker.setOnTimeChangedListener(this);
        updateTime(0, minute, second);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // These key names must match the ones read in onRestoreInstanceState.
        state.putInt("minute", picker.getCurrentMinute());
        state.putInt("seconds", picker.getCurrentSeconds());
        return state;
    }
}
