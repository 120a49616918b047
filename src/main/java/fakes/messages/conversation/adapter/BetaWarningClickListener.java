/*
 * Runs when a group member's delete button is tapped. It passes the launcher icon, the warning
 * color and the warning and missing-beta-features strings into a chained a_2 built from the
 * adapter's context, and changes no member data.
 */
package fakes.messages.conversation.adapter;

import android.view.View;

import fakes.messages.conversation.R;

class BetaWarningClickListener implements View.OnClickListener {
    final GroupUsersAdapter adapter;

    BetaWarningClickListener(GroupUsersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        new com.a.a.a.a_2(adapter.context)
                .a(R.drawable.icona_launcher)
                .b(R.color.warning_color)
                .a(adapter.context.getResources().getString(R.string.warning))
                .b(adapter.context.getResources().getString(R.string.groups_beta_features_missing))
                .a()
                .b();
    }
}
