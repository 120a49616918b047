/*
 * Drives repeated clicks while a view stays pressed: each run re-posts itself on the owner's
 * handler, tagged with the pressed view, and then clicks that view through the owner's listener.
 */
package com.vanniktech.emoji.listeners;

import android.os.SystemClock;

/**
 * Repeat step: each run schedules the next tick and then fires one click.
 */
class RepeatClickRunnable implements Runnable {
    final RepeatTouchListener owner;

    RepeatClickRunnable(RepeatTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null pressed view means the press has ended, so the chain stops here without
        // re-posting.
        if (owner.pressedView != null) {
            // Any pending tick tagged with this view is cleared first, so at most one tick is
            // queued per press.
            owner.handler.removeCallbacksAndMessages(owner.pressedView);
            // The next tick is posted before the click, so its timing is measured from now and not
            // from when the listener returns.
            owner.handler.postAtTime(this, owner.pressedView, SystemClock.uptimeMillis() + owner.repeatInterval);
            owner.clickListener.onClick(owner.pressedView);
        }
    }
}
