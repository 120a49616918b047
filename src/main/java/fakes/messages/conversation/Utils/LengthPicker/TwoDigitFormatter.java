/*
 * Pads NumberPicker values with zeros to at least two digits, so 7 becomes 07.
 */
package fakes.messages.conversation.Utils.LengthPicker;

import android.widget.NumberPicker;

final class TwoDigitFormatter implements NumberPicker.Formatter {

    @Override
    public String format(int value) {
        return String.format("%02d", value);
    }
}
