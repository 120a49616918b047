/*
 * Applies a color confirmed in the picker to the member at the saved position, persists it and
 * refreshes the list; a cancelled dialog changes nothing.
 */
package fakes.messages.conversation.adapter;

import com.thebluealliance.spectrum.SpectrumDialog;

import fakes.messages.conversation.Group.GroupItem;

class ColorPickListener implements SpectrumDialog.OnColorSelectedListener {
    final ColorClickListener parent;

    ColorPickListener(ColorClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onColorSelected(boolean positiveResult, int color) {
        if (positiveResult) {
            GroupItem user = parent.adapter.getUser(parent.position);
            // Drops the alpha byte and keeps six uppercase hex digits. For example, 0xFF3366CC
            // gives "ff3366cc", then "3366CC".
            user.colorHex = Integer.toHexString(color).substring(2, 8).toUpperCase();
            parent.adapter.store.updateGroupMember(user);
            parent.adapter.notifyDataSetChanged();
        }
    }
}
