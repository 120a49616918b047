/*
 * Base for adapters backed by a SparseArray; subclasses supply the views, while this class gives
 * the count and uses positions as ids.
 */
package fakes.messages.conversation.Utils;

import android.util.SparseArray;
import android.widget.BaseAdapter;

/**
 * A list adapter over a SparseArray: one row per entry, in key order.
 */
public abstract class ListAdapterBase extends BaseAdapter {

    private SparseArray items;

    public void setItems(SparseArray items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // setItems has to be called before the list asks for a count, because items starts out
        // null.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
