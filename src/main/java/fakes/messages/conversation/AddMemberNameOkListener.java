/*
 * OK handler of the name dialog: it takes the typed name, empty included, and opens a
 * SpectrumDialog with the group palette, preset to red, whose answer goes to
 * AddMemberColorListener together with that name.
 */
package fakes.messages.conversation;

import android.content.DialogInterface;
import android.widget.EditText;

import com.thebluealliance.spectrum.SpectrumDialog;

class AddMemberNameOkListener
    implements android.content.DialogInterface.OnClickListener {
    final AddMemberClickListener outer;
    final EditText nameField;

    AddMemberNameOkListener(AddMemberClickListener outer, EditText nameField) {
        this.outer = outer;
        this.nameField = nameField;
    }

    /**
     * With dismiss-on-select turned off, tapping a colour does not close the dialog by itself; the
     * choice reaches AddMemberColorListener with a flag that tells OK from cancel.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is read now, before this dialog goes away, and carried into the colour
        // callback.
        final String name = nameField.getText().toString();
        // ask for the member's colour, the member is added once it is picked
        (new SpectrumDialog.Builder(outer.activity)).setColors(R.array.colori_gruppi_utenti).setSelectedColorRes(R.color.md_red_500).setDismissOnColorSelected(false).setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.cancel).setTitle(R.string.dialog_pick_user_color).setOnColorSelectedListener(new AddMemberColorListener(this, name))
                .build()
                .show(outer.activity.getSupportFragmentManager(), "dialogo_colore");
    }
}
