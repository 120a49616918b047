// Stand-in for a dialog library with a coloured header and an icon (com.a.a.a), which is not
// served. It hands on to material-dialogs: a MaterialDialog whose custom view is the header (the
// icon on the colour) above the title and the description.
package com.a.a.a;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class a_2 {

    private final Context context;
    private int icon;
    private int headerColor;
    private String title = "";
    private String description = "";
    private boolean cancelable = true;
    private String positiveText;
    private MaterialDialog.SingleButtonCallback positiveCallback;
    private MaterialDialog dialog;

    public a_2(Context context) {
        this.context = context;
    }

    /** Icon drawable resource shown in the header. */
    public a_2 a(int icon) {
        this.icon = icon;
        return this;
    }

    /** Header colour resource. */
    public a_2 b(int headerColor) {
        this.headerColor = headerColor;
        return this;
    }

    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    public a_2 b(String description) {
        this.description = description;
        return this;
    }

    public a_2 a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Positive button; the callback runs when it is pressed, then the dialog closes. */
    public a_2 a(String text, MaterialDialog.SingleButtonCallback callback) {
        this.positiveText = text;
        this.positiveCallback = callback;
        return this;
    }

    /** Positive button; the listener gets the pressed button, then the dialog closes. */
    public a_2 a(String text, final View.OnClickListener listener) {
        return a(text, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                listener.onClick(dialog.getActionButton(which));
            }
        });
    }

    /** Builds the dialog. */
    public a_2 a() {
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        FrameLayout header = new FrameLayout(context);
        header.setBackgroundColor(ContextCompat.getColor(context, headerColor));
        header.setPadding(pad, pad, pad, pad);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        header.addView(iconView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(header);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, pad / 2);
        content.addView(titleView);
        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextSize(16);
        descriptionView.setPadding(pad, 0, pad, pad);
        content.addView(descriptionView);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(content, true)
                .cancelable(cancelable);
        if (positiveText != null) {
            builder.positiveText(positiveText).onPositive(positiveCallback);
        }
        dialog = builder.build();
        return this;
    }

    /** Shows the built dialog. */
    public MaterialDialog b() {
        dialog.show();
        return dialog;
    }
}
