/*
 * A ListView that measures itself to the full height of its rows rather than to the height its
 * parent offers. Only measurement differs from the stock ListView.
 */
package fakes.messages.conversation.Group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class GroupListView extends ListView {
    public GroupListView(Context context) {
        super(context);
    }

    public GroupListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GroupListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Measures with an almost unbounded height so every row is laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is Integer.MAX_VALUE >> 2, which fits within the size bits of a MeasureSpec.
        // Under AT_MOST the ListView sums its row heights up to that bound, and the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }
}
