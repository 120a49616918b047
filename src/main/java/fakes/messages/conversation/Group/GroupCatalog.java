/*
 * Holds the GroupItem entries of one catalog in a SparseArray keyed by item id. getItem returns
 * null for an unknown id.
 */
package fakes.messages.conversation.Group;

import android.util.SparseArray;

public class GroupCatalog {
    public int id;
    public SparseArray<GroupItem> items;

    public GroupCatalog(int id) {
        super();
        this.id = id;
        this.items = new SparseArray();
    }

    public GroupItem getItem(int anId) {
        return this.items.indexOfKey(anId) > -1 ? this.items.get(anId) : null;
    }
}
