/*
 * Shows a list of drawable resource ids as icon rows. The row at the public selectedPosition gets
 * a highlight background. Callers that change selectedPosition must refresh the list for the
 * highlight to move.
 */
package fakes.messages.conversation.Widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import fakes.messages.conversation.R;

import java.util.ArrayList;

public class WidgetIconAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList items;
    /**
     * Index of the highlighted row. It defaults to the first icon, and nothing here checks it
     * against the list size.
     */
    public int selectedPosition = 0;


    public WidgetIconAdapter(Context context, ArrayList items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Each element must be an Integer drawable id; any other type throws ClassCastException here.
     */
    public Integer getIconResId(int position) {
        return ((Integer) items.get(position));
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getIconResId(position);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.icon_widget_list_row, viewGroup, false);
        }

        ImageView iconView = (ImageView) v.findViewById(R.id.imgWidgetIcon);
        Integer iconRes = getIconResId(i);
        if(i == selectedPosition){
            iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.widget_selected_icon));
        }else{
            // A recycled row may still carry the highlight from another position, so rows that are
            // not selected clear it explicitly.
            iconView.setBackground(null);
        }
        iconView.setImageDrawable(ContextCompat.getDrawable(context, iconRes));

        return v;
    }

}
