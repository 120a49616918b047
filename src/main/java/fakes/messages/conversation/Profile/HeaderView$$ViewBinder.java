/*
 * Binds HeaderView's name and lastSeen fields to the views with ids nameProfile and
 * lastSeenProfile found in the given source. unbind clears both fields again. findRequiredView
 * fails with the quoted field description if either view is missing, and castView converts the
 * view to the field's declared type.
 */
package fakes.messages.conversation.Profile;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import fakes.messages.conversation.R;

public class HeaderView$$ViewBinder implements ViewBinder<HeaderView> {
    @Override
    public void bind(Finder finder, HeaderView target, Object source) {
        target.name = finder.castView(
                finder.findRequiredView(source, R.id.nameProfile, "field 'name'"), R.id.nameProfile, "field 'name'");
        target.lastSeen = finder.castView(finder.findRequiredView(source, R.id.lastSeenProfile, "field 'lastSeen'"),
                R.id.lastSeenProfile, "field 'lastSeen'");
    }

    @Override
    public void unbind(HeaderView target) {
        target.name = null;
        target.lastSeen = null;
    }
}
