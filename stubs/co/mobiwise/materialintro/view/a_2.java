// Stand-in for the tutorial overlay library (co.mobiwise.materialintro), which is not served:
// the builder of a one-time tutorial. After the delay it lays a dimmed overlay over the activity,
// with a focus circle on the target and the text; a tap dismisses it. Each usage id is shown once,
// remembered in the "material_intro" preferences. The overlay carries the usage id as its tag.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.IntroDismissListener;
import co.mobiwise.materialintro.c.b;
import co.mobiwise.materialintro.c.c;

public class a_2 {

    private final Activity activity;
    private boolean dotShown;
    private c focusGravity = c.CENTER;
    private b focusType = b.NORMAL;
    private int delayMillis;
    private boolean fadeIn;
    private boolean clickTargetOnDismiss;
    private String text = "";
    private View target;
    private String usageId;
    private IntroDismissListener listener;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** A dot on the focus point. */
    public a_2 b(boolean dotShown) {
        this.dotShown = dotShown;
        return this;
    }

    public a_2 a(c focusGravity) {
        this.focusGravity = focusGravity;
        return this;
    }

    public a_2 a(b focusType) {
        this.focusType = focusType;
        return this;
    }

    public a_2 a(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public a_2 a(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    /** Clicks the target when the overlay is dismissed. */
    public a_2 c(boolean clickTargetOnDismiss) {
        this.clickTargetOnDismiss = clickTargetOnDismiss;
        return this;
    }

    public a_2 a(String text) {
        this.text = text;
        return this;
    }

    public a_2 a(View target) {
        this.target = target;
        return this;
    }

    public a_2 b(String usageId) {
        this.usageId = usageId;
        return this;
    }

    public a_2 a(IntroDismissListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the overlay after the delay, unless this usage id was shown before. */
    public void b() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = activity.getSharedPreferences("material_intro", Activity.MODE_PRIVATE);
                if (activity.isFinishing() || prefs.getBoolean(usageId, false)) {
                    return;
                }
                prefs.edit().putBoolean(usageId, true).apply();
                show();
            }
        }, delayMillis);
    }

    private void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Overlay overlay = new Overlay();
        overlay.setTag(usageId);

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        int pad = dp(24);
        textView.setPadding(pad, pad, pad, pad);
        int[] spot = overlay.focus();
        boolean targetInTopHalf = spot[1] < decor.getHeight() / 2;
        overlay.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, targetInTopHalf ? Gravity.BOTTOM : Gravity.TOP));

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
                if (clickTargetOnDismiss) {
                    target.performClick();
                }
                if (listener != null) {
                    listener.onDismissed(usageId);
                }
            }
        });
        decor.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fadeIn) {
            overlay.setAlpha(0f);
            overlay.animate().alpha(1f).setDuration(400);
        }
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /** The dimmed layer with a circle around the focus point. */
    private class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay() {
            super(activity);
            setWillNotDraw(false);
            setBackgroundColor(0xB3000000);
        }

        /** The focus point in window coordinates, and the circle's radius. */
        int[] focus() {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            int width = target.getWidth();
            int height = target.getHeight();
            int radius = focusGravity == c.RIGHT ? height / 2 : Math.max(width, height) / 2;
            int x = focusGravity == c.RIGHT ? location[0] + width - radius : location[0] + width / 2;
            if (focusType == b.NORMAL) {
                radius += dp(16);
            }
            return new int[]{x, location[1] + height / 2, radius};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int[] spot = focus();
            int[] origin = new int[2];
            getLocationInWindow(origin);
            float x = spot[0] - origin[0];
            float y = spot[1] - origin[1];
            paint.setColor(0x66FFFFFF);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, spot[2], paint);
            // The dot is drawn still here, whereas the library's dot option pulses.
            if (dotShown) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(8), paint);
            }
        }
    }
}
