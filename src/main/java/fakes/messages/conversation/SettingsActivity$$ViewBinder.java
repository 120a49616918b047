/*
 * Binds SettingsActivity's four view fields (the edit-profile-image button, the profile image, the
 * dots icon and the dots switch) to their layout ids. Each field takes two steps: findRequiredView
 * locates the view in the source, failing with the quoted field description if it is absent, and
 * castView converts it to the field's type. unbind sets all four fields back to null.
 */
package fakes.messages.conversation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class SettingsActivity$$ViewBinder implements ButterKnife.ViewBinder<SettingsActivity> {
  @Override public void bind(final Finder finder, final SettingsActivity target, Object source) {
    // One local is reused for every lookup. The string passed with each id names the target field,
    // so a missing view or a wrong type is reported against that field.
    View view;
    view = finder.findRequiredView(source, R.id.btnSettingsEditProfileImage, "field 'btnEditProfileImage'");
    target.btnEditProfileImage = finder.castView(view, R.id.btnSettingsEditProfileImage, "field 'btnEditProfileImage'");
    view = finder.findRequiredView(source, R.id.imgSettingsProfile, "field 'imgProfile'");
    target.imgProfile = finder.castView(view, R.id.imgSettingsProfile, "field 'imgProfile'");
    view = finder.findRequiredView(source, R.id.imgShowDots, "field 'imgShowDots'");
    target.imgShowDots = finder.castView(view, R.id.imgShowDots, "field 'imgShowDots'");
    view = finder.findRequiredView(source, R.id.switchShowDots, "field 'switchShowDots'");
    target.switchShowDots = finder.castView(view, R.id.switchShowDots, "field 'switchShowDots'");
  }

  /**
   * Clears exactly the fields set in bind.
   */
  @Override public void unbind(SettingsActivity target) {
    target.btnEditProfileImage = null;
    target.imgProfile = null;
    target.imgShowDots = null;
    target.switchShowDots = null;
  }
}
