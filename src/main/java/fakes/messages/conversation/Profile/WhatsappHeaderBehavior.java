/*
 * Moves a HeaderView inside a CoordinatorLayout as an AppBarLayout scrolls. Any AppBarLayout
 * sibling is treated as the dependency, so each of its changes calls onDependentViewChanged, which
 * delegates to updateHeaderPosition. That method turns the app bar's Y into a scroll fraction.
 * From the fraction it sets the header's Y position and right margin. In the second half of the
 * scroll range it also sets the left margin and text size. It hides the header at full collapse.
 * Dimension fields are loaded lazily on the first update, and headerVisible carries the last
 * visibility transition between calls.
 */
package fakes.messages.conversation.Profile;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import fakes.messages.conversation.R;

public class WhatsappHeaderBehavior extends CoordinatorLayout.Behavior {

    private boolean headerVisible;
    private Context context;
    private int startMarginLeft, endMarginLeft;
    private int endMarginRight;
    private int startMarginBottom;
    private float startTextSize, endTextSize;

    public WhatsappHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // action bar height from the theme, or 0 if not resolved
    public static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        return context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                ? TypedValue.complexToDimensionPixelSize(tv.data,
                context.getResources().getDisplayMetrics()) : 0;
    }

    /**
     * Reads the margin and text size dimensions on the first update, using 0 to mean not yet
     * loaded, so later updates skip the resource lookups.
     */
    private void initDimensions() {
        if (startMarginLeft == 0)
            startMarginLeft = context.getResources().
                    getDimensionPixelOffset(R.dimen.header_view_start_margin_left);

        if (endMarginLeft == 0)
            endMarginLeft = context.getResources().
                    getDimensionPixelOffset(R.dimen.header_view_end_margin_left);

        if (startMarginBottom == 0)
            startMarginBottom = context.getResources().
                    getDimensionPixelOffset(R.dimen.header_view_start_margin_bottom);

        if (endMarginRight == 0)
        endMarginRight = context.getResources().
                getDimensionPixelOffset(R.dimen.header_view_end_margin_right);

        if (startTextSize == 0)
            endTextSize = context.getResources().
                    getDimensionPixelSize(R.dimen.header_view_end_text_size);

        if (startTextSize == 0)
            startTextSize = context.getResources().
                    getDimensionPixelSize(R.dimen.header_view_start_text_size);
    }

    /**
     * Linear interpolation; for example, from 20 to 14 at state 0.5 gives 0.5 * -6 + 20 = 17.
     */
    protected float interpolate(float from, float to, float state) {
        float delta = to - from;
        return state * delta + from;
    }

    /**
     * Every AppBarLayout in the parent counts as a dependency; layoutDependsOn casts the child to
     * HeaderView, so this behavior must only be attached to HeaderView children.
     */
    public boolean isHeaderDependent(CoordinatorLayout parent, HeaderView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isHeaderDependent(parent, (HeaderView) child, dependency);
    }


    // Update header position when appbar layout position is changed
    public boolean updateHeaderPosition(CoordinatorLayout parent, HeaderView child, View dependency) {
        initDimensions();

        //get max scroll of appbarlayout and its current state
        int totalScroll = ((AppBarLayout) dependency).getTotalScrollRange();
        // The app bar's Y goes from 0 down to minus the total scroll range, so its absolute value
        // is the distance scrolled. With a range of 200 and Y of -100, scrollPerc is 0.5.
        float currentScroll = Math.abs(dependency.getY());
        //scroll ratio
        float scrollPerc = currentScroll / totalScroll ;
        //(toolbar height - header height) * scroll ratio / 2
        float heightPerc = (getActionBarSize(context) - child.getHeight()) *
                scrollPerc / 2;
        //bottom margin that shrinks to 0 at full scroll
        float maxPadding = (startMarginBottom * (1 - scrollPerc));
        // Appbarlayout bottom pos - header height - scroll dependent offset - bottom margin
        float childPosition = dependency.getHeight()
                + dependency.getY() - child.getHeight() - heightPerc - maxPadding;
        // The header's vertical position is its height above the app bar's bottom edge, shifted by
        // heightPerc and by a bottom margin that shrinks to 0. For example, with a 56 pixel action
        // bar, a 40 pixel header and scrollPerc 0.5, heightPerc is 16 * 0.5 / 2 = 4.
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        //From half of the scroll range on
        if (Math.abs(dependency.getY()) >= totalScroll/2) {
            //percentage between 0 and 1
            float headerPerc = (Math.abs(dependency.getY()) - totalScroll/2) /
                    Math.abs(totalScroll/2);
            //padding between startmarginleft and endmarginleft
            float finalPadding = (endMarginLeft * headerPerc);
            lp.leftMargin = (int) finalPadding + startMarginLeft;



            //dynamically alter text size
            float newTextSize = interpolate(startTextSize, endTextSize,
                    headerPerc);
            child.setTextSize(newTextSize);
        } else {
            lp.leftMargin = startMarginLeft;

        }
        // The right margin is applied on every update, and the layout params are set back on the
        // child so the margin changes take effect.
        lp.rightMargin = endMarginRight;
            child.setLayoutParams(lp);
            child.setY(childPosition);

        // The flag is true while the header is hidden. It is set when the scroll reaches exactly
        // full and cleared on the first update below full, so visibility only changes at those
        // crossings.
        if (headerVisible && scrollPerc < 1) {
            headerVisible = false;
            child.setVisibility(View.VISIBLE);
        } else if (!headerVisible && scrollPerc == 1) {
            headerVisible = true;
            child.setVisibility(View.GONE);
        }


        return true;
    }

    /**
     * Returning true from updateHeaderPosition tells the CoordinatorLayout that the header was
     * changed on every dependency update.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View header, View dependency) {

        return updateHeaderPosition(parent, (HeaderView) header, dependency);

    }
}
