/*
 * Lists the members of a group, each with a color swatch, a name drawn in that color, and buttons
 * to recolor, rename or delete. Members live in a SparseArray keyed by id, and list positions map
 * to entries through keyAt. The recolor and rename dialogs write their changes through the shared
 * GroupDatabase and then call notifyDataSetChanged; the delete button only triggers
 * BetaWarningClickListener. When the adapter is not editable, the buttons are hidden and take no
 * width.
 */
package fakes.messages.conversation.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vanniktech.emoji.EmojiTextView;

import fakes.messages.conversation.Group.GroupItem;
import fakes.messages.conversation.R;
import fakes.messages.conversation.Utils.ListAdapterBase;
import fakes.messages.conversation.database.GroupDatabase;

public class GroupUsersAdapter extends ListAdapterBase {

    SparseArray users;
    GroupDatabase store;
    Context context;
    FragmentManager fragmentManager;
    boolean editable;

    /**
     * When isRiepilogo is set, an entry for the current user is written under key 0 into the
     * caller's own array, replacing any existing key-0 entry.
     */
    public GroupUsersAdapter(Context context, SparseArray users, FragmentManager fragmentManager, boolean editable, boolean isRiepilogo) {
        this.setItems(users);
        this.context = context;
        store = GroupDatabase.getInstance(context.getApplicationContext());
        this.users = users;
        this.fragmentManager = fragmentManager;
        this.editable = editable;
        if(isRiepilogo){
            this.users.put(0, new GroupItem(0, this.context.getString(R.string.me), "#000000", "", "", ""));
        }
    }

    public GroupItem getUser(int position) {
        // SparseArray keeps keys in ascending order, so position i is the i-th smallest id, not
        // the i-th inserted. For example, keys {0, 5, 9} put id 5 at position 1.
        return (GroupItem) users.get(users.keyAt(position));
    }


    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.utenti_gruppo_row, viewGroup, false);

        }

        GroupItem user = getUser(i);
        int backgroundColor = user.getColor();
        ImageView color = (ImageView) v.findViewById(R.id.imgUtenteGruppo);
        color.setBackgroundColor(backgroundColor);

        EmojiTextView nome = (EmojiTextView) v.findViewById(R.id.txtUtenteGruppoNome);
        nome.setEmojiSize((int)(nome.getTextSize() * 1.3));
        nome.setText(user.title);
        nome.setTextColor(backgroundColor);

        ImageView btnChangeColor = (ImageView) v.findViewById(R.id.btnChangeColor);
        // Listeners are rebuilt on every bind, so a recycled row always acts on its current
        // position and color.
        btnChangeColor.setOnClickListener(new ColorClickListener(this, backgroundColor, i));

        ImageView btnRenameUser = (ImageView) v.findViewById(R.id.btnRenameUser);
        btnRenameUser.setOnClickListener(new RenameClickListener(this, i));

        ImageView btnDeleteUser = (ImageView) v.findViewById(R.id.btnDeleteUser);
        btnDeleteUser.setOnClickListener(new BetaWarningClickListener(this));

        //If is editable the user can change it's name and color
        if(!editable){
            btnChangeColor.setVisibility(View.INVISIBLE);
            // Zero width removes the button's space from the row; INVISIBLE alone would keep the
            // gap.
            btnChangeColor.getLayoutParams().width = 0;
            btnChangeColor.setEnabled(false);

            btnDeleteUser.setVisibility(View.INVISIBLE);
            btnDeleteUser.getLayoutParams().width = 0;
            btnDeleteUser.setEnabled(false);

            btnRenameUser.setVisibility(View.INVISIBLE);
            btnRenameUser.getLayoutParams().width = 0;
            btnRenameUser.setEnabled(false);
        }

        return v;
    }

}
