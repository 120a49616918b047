/*
 * Turns a touch on a view into an immediate click plus a delayed scheduled run. On touch down it
 * calls the click listener at once, marks the view pressed and posts repeatRunnable on the handler
 * to run after initialDelay. On up, cancel or outside it removes callbacks and messages tagged
 * with the pressed view and clears the pressed state. The package-visible fields let code built
 * with this listener, such as RepeatClickRunnable, reach the handler, interval, listener and
 * pressed view.
 */
package com.vanniktech.emoji.listeners;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class RepeatTouchListener implements View.OnTouchListener {
    final Handler handler = new Handler();
    private final long initialDelay;
    private final Runnable repeatRunnable = new RepeatClickRunnable(this);
    final long repeatInterval;
    final View.OnClickListener clickListener;
    View pressedView;

    /**
     * Requires a non-null click listener; zero delays are allowed, but a negative delay or
     * interval throws.
     */
    public RepeatTouchListener(final long initialDelay, final long repeatInterval, final View.OnClickListener clickListener) {
        if (clickListener == null) throw new IllegalArgumentException("null runnable");
        if (initialDelay < 0 || repeatInterval < 0) throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Any action other than the four handled below, such as a move, returns false so the event
        // is not consumed.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any earlier post of the runnable is dropped first, so a second down before an up
                // leaves only one pending run.
                handler.removeCallbacks(repeatRunnable);
                // The time is absolute uptime, not a delay: at uptime 10000 with initialDelay 500
                // the runnable runs at 10500.
                handler.postAtTime(repeatRunnable, pressedView, SystemClock.uptimeMillis() + initialDelay);

                pressedView = view;
                pressedView.setPressed(true);

                clickListener.onClick(view);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Handler removes all callbacks and messages posted with this token; a null token
                // removes everything queued on the handler.
                handler.removeCallbacksAndMessages(pressedView);

                pressedView.setPressed(false);
                pressedView = null;
                return true;
        }

        return false;
    }
}
