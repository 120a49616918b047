package fakes.messages.conversation.adapter;

import android.view.View;

import com.thebluealliance.spectrum.g;

import fakes.messages.conversation.R;

/**
 * Opens a colour choice for one group member, starting from the colour the row had when it was
 * bound.
 */
class ColorClickListener implements View.OnClickListener {
    final GroupUsersAdapter adapter;
    final int color;
    final int position;

    ColorClickListener(GroupUsersAdapter listener, int color, int position) {
        adapter = listener;
        this.color = color;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The palette is R.array.colori_gruppi_utenti; the tag names the dialog in the adapter's
        // fragment manager.
        new g(adapter.context)
                .d(R.array.colori_gruppi_utenti)
                .e(color)
                .a(false)
                .b(R.string.ok)
                .c(R.string.cancel)
                .a(R.string.dialog_pick_user_color)
                .a(new ColorPickListener(this))
                .a().show(adapter.fragmentManager, "dialogo_colore_adapter");
    }
}
