/*
 * Click handler for the profile screen's media card: each tap creates a new a_2 with the activity,
 * passes it the card view and a text among fixed values in one chain of calls, and ends the chain
 * with b().
 */
package fakes.messages.conversation.Profile;

import android.view.View;

import co.mobiwise.materialintro.c.b;
import co.mobiwise.materialintro.c.c;
import co.mobiwise.materialintro.view.a_2;

import fakes.messages.conversation.R;

/**
 * A new instance is built on every tap of the media card and anchored to that card.
 */
class MediaClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    MediaClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Every value in the chain is a constant; only the text and the card view come from the
     * activity.
     */
    @Override
    public void onClick(View v) {

        // The text comes from tutorial_add_media. The literal "media_add" is passed through
        // unchanged.
        new a_2(activity)
                .b(false)
                .a(c.CENTER)
                .a(b.MINIMUM)
                .a(500)
                .a(true)
                .c(false)
                .a(activity.getResources().getString(R.string.tutorial_add_media))
                .a(activity.cardMedia)
                .b("media_add")
                .b();
    }
}
