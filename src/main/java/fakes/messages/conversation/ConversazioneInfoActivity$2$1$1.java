package fakes.messages.conversation;

import com.thebluealliance.spectrum.SpectrumDialog;

import fakes.messages.conversation.Group.GroupItem;

class ConversazioneInfoActivity$2$1$1
    implements SpectrumDialog.OnColorSelectedListener {
    final ConversazioneInfoActivity$2$1 outer;
    final String name;

    ConversazioneInfoActivity$2$1$1(ConversazioneInfoActivity$2$1 conversazioneinfoactivity$2$1, String s) {
        outer = conversazioneinfoactivity$2$1;
        name = s;
    }

    @Override
    public void onColorSelected(boolean flag, int i) {
        // A false flag means the colour dialog was cancelled, and in that case no member is added.
        if (flag) {
            // Keeps the six RGB hex digits and drops the alpha byte. For example, 0xFF112233
            // becomes "ff112233" and then "112233". This relies on the hex string being eight
            // digits long, which means an alpha of at least 0x10.
            String s = Integer.toHexString(i).substring(2, 8).toUpperCase();
            GroupItem groupitem = new GroupItem(0, name, s, "", "", "");
            // The id that comes back from the insert replaces the 0 placeholder before the member
            // is added to the map under that id.
            groupitem.id = outer.outer.activity.groupStore.insertGroupMember(outer.outer.activity.conversation.id, groupitem);
            outer.outer.activity.group.items.put(groupitem.id, groupitem);
            outer.outer.activity.groupUsersAdapter.notifyDataSetChanged();
        }
    }
}
