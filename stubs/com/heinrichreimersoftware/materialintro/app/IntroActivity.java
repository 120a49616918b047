// Stand-in for the intro slides library (com.heinrichreimersoftware.materialintro), which is not
// served: an activity showing the added slides in order, built in code. The "next" button (tag
// "next") moves on and finishes the activity on the last slide; "back" (tag "back") goes back.
// The shown slide's texts carry the tags "title" and "description".
package com.heinrichreimersoftware.materialintro.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.slide.Slide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends Activity {

    private final List<Slide> slides = new ArrayList<>();
    private int position;
    private boolean fullscreen;
    private FrameLayout slideFrame;
    private LinearLayout buttonBar;
    private Button backButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (fullscreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        slideFrame = new FrameLayout(this);
        root.addView(slideFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        buttonBar = new LinearLayout(this);
        backButton = new Button(this);
        backButton.setText("Back");
        backButton.setTag("back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    showSlide(position - 1);
                }
            }
        });
        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setTag("next");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position + 1 < slides.size()) {
                    showSlide(position + 1);
                } else {
                    finish();
                }
            }
        });
        buttonBar.addView(backButton);
        buttonBar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        buttonBar.addView(nextButton);
        root.addView(buttonBar);
        setContentView(root);
    }

    /** Full screen; called before super.onCreate. */
    public void b(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /** Back button shown. */
    public void c(boolean shown) {
        backButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Next button shown. */
    public void d(boolean shown) {
        nextButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Adds a slide after the others. */
    public void a(Slide slide) {
        slides.add(slide);
        showSlide(position);
    }

    /**
     * Slides change only through the two buttons here, whereas the library shows them in a pager
     * the user can also swipe.
     */
    private void showSlide(int index) {
        position = index;
        Slide slide = slides.get(index);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        int background = getResources().getColor(slide.background, getTheme());
        int textColor = Color.luminance(background) > 0.18f ? Color.BLACK : Color.WHITE;

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(this);
        image.setImageResource(slide.image);
        page.addView(image);
        TextView title = text("title", slide.title, 28, textColor);
        title.setPadding(0, pad, 0, pad);
        page.addView(title);
        TextView description = text("description", slide.description, 18, textColor);
        if (slide.scrollable) {
            ScrollView scroll = new ScrollView(this);
            scroll.addView(description);
            page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            page.addView(description);
        }

        slideFrame.removeAllViews();
        slideFrame.addView(page);
        slideFrame.setBackgroundColor(background);
        int dark = getResources().getColor(slide.backgroundDark, getTheme());
        buttonBar.setBackgroundColor(dark);
        getWindow().setStatusBarColor(dark);
        backButton.setEnabled(index > 0);
    }

    private TextView text(String tag, int text, float size, int color) {
        TextView view = new TextView(this);
        view.setTag(tag);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
