// Stand-in for a chat text formatting library (com.cooltechworks.views), which is not served:
// formats a TextView's text in place, *bold*, _italic_ and ~strike~, removing the markers.
package com.cooltechworks.views;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public final class c {

    private c() {
    }

    public static void a(TextView view) {
        SpannableStringBuilder text = new SpannableStringBuilder(view.getText());
        format(text, '*', Typeface.BOLD);
        format(text, '_', Typeface.ITALIC);
        format(text, '~', -1);
        view.setText(text);
    }

    /**
     * Each pair of markers around some text (opening at a word's start, not starting or ending with
     * a space): the text gets the style (a Typeface style, or -1 for a strike-through), the
     * markers go.
     */
    private static void format(SpannableStringBuilder text, char marker, int style) {
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != marker) {
                continue;
            }
            if (start >= 0 && i > start + 1 && !Character.isWhitespace(text.charAt(i - 1))) {
                Object span = style < 0 ? new StrikethroughSpan() : new StyleSpan(style);
                text.setSpan(span, start + 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.delete(i, i + 1);
                text.delete(start, start + 1);
                i -= 2;
                start = -1;
            } else if ((i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))
                    && i + 1 < text.length() && !Character.isWhitespace(text.charAt(i + 1))
                    && text.charAt(i + 1) != marker) {
                start = i;
            }
        }
    }
}
