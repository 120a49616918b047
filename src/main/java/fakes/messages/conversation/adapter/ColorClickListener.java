/*
 * Opens a color picker for one group member when its color button is tapped. The picker preselects
 * the member's current color and offers the palette from the colori_gruppi_utenti array.
 * ColorPickListener handles the result and reads the adapter and position held here.
 */
package fakes.messages.conversation.adapter;

import android.view.View;

import com.thebluealliance.spectrum.SpectrumDialog;

import fakes.messages.conversation.R;

class ColorClickListener implements View.OnClickListener {
    final GroupUsersAdapter adapter;
    final int color;
    final int position;

    ColorClickListener(GroupUsersAdapter adapter, int color, int position) {
        this.adapter = adapter;
        this.color = color;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new SpectrumDialog.Builder(adapter.context)
                .setColors(R.array.colori_gruppi_utenti)
                .setSelectedColor(color)
                .setDismissOnColorSelected(false)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .setTitle(R.string.dialog_pick_user_color)
                .setOnColorSelectedListener(new ColorPickListener(this))
                .build().show(adapter.fragmentManager, "dialogo_colore_adapter");
    }
}
