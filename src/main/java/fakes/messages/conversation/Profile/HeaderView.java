package fakes.messages.conversation.Profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vanniktech.emoji.EmojiTextView;

import fakes.messages.conversation.R;

/**
 * A header layout showing a name, which can contain emoji, above a last-seen line. ButterKnife
 * fills both fields in onFinishInflate, so setHeaderText and setTextSize work only after the view
 * has been inflated from XML; before that both fields are null. The emoji size is kept at 1.3
 * times the name's text size whenever the text size is set.
 */
public class HeaderView extends LinearLayout {
    @Bind(R.id.nameProfile) EmojiTextView name;
    @Bind(R.id.lastSeenProfile) TextView lastSeen;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Depends on the bindings made in onFinishInflate.
     */
    public void setHeaderText(String nameText, String lastSeenText) {
        name.setText(nameText);
        lastSeen.setText(lastSeenText);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must follow super.onFinishInflate so the child views already exist. Emoji are
        // then sized from the XML text size, for example 20px text gives 26px emoji.
        ButterKnife.bind(this);
        name.setEmojiSize((int)(name.getTextSize() * 1.3));
    }

    /**
     * The size is in pixels, not sp. The emoji size is recomputed from the size the view actually
     * applied, and the current text is set again so it is laid out with the new emoji size.
     */
    public void setTextSize(float size) {
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        name.setEmojiSize((int)(name.getTextSize() * 1.3));
        name.setText(name.getText());
    }
}
