/*
 * Last step of adding a member: it receives the colour choice, builds a GroupItem from the carried
 * name and that colour, stores it for the current conversation and adds it to the member list. It
 * reaches the activity through two outer links, AddMemberNameOkListener and then
 * AddMemberClickListener.
 */
package fakes.messages.conversation;

import com.thebluealliance.spectrum.SpectrumDialog;

import fakes.messages.conversation.Group.GroupItem;

class AddMemberColorListener
    implements SpectrumDialog.OnColorSelectedListener {
    final AddMemberNameOkListener outer;
    final String name;

    AddMemberColorListener(AddMemberNameOkListener outer, String name) {
        this.outer = outer;
        this.name = name;
    }

    @Override
    public void onColorSelected(boolean positiveResult, int color) {
        // A negative result means the colour dialog was cancelled, and then no member is added.
        if (positiveResult) {
            // Keeps the six RGB hex digits and drops the alpha byte. For example, 0xFF112233
            // becomes "ff112233" and then "112233". This relies on the hex string being eight
            // digits long, which means an alpha of at least 0x10.
            String colorHex = Integer.toHexString(color).substring(2, 8).toUpperCase();
            // Only the name and the colour are set here; the three trailing fields start as empty
            // strings.
            GroupItem member = new GroupItem(0, name, colorHex, "", "", "");
            // The id that comes back from the insert replaces the 0 placeholder before the member
            // is added to the map under that id.
            member.id = outer.outer.activity.groupStore.insertGroupMember(outer.outer.activity.conversation.id, member);
            outer.outer.activity.group.items.put(member.id, member);
            // The adapter is notified only after the map change, so the redraw includes the new
            // member.
            outer.outer.activity.groupUsersAdapter.notifyDataSetChanged();
        }
    }
}
