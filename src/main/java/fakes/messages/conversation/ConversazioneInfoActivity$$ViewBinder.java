/*
 * Binds the five view fields of ConversazioneInfoActivity by id and clears them again on unbind.
 * bind looks each id up in source through the finder and casts the found view to the field's type.
 * unbind sets the same five fields back to null.
 */
package fakes.messages.conversation;

import android.view.View;

import butterknife.ButterKnife;

public class ConversazioneInfoActivity$$ViewBinder implements ButterKnife.ViewBinder<ConversazioneInfoActivity> {
  /**
   * Each field needs its view: findRequiredView fails when an id is missing, so bind stops at the
   * first absent view. The text field txtDescrizioneNome is bound to the id textView2.
   */
  @Override public void bind(final ButterKnife.Finder finder, final ConversazioneInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutConvOnlineStatus, "field 'layoutConvOnlineStatus'");
    target.layoutConvOnlineStatus = finder.castView(view, R.id.layoutConvOnlineStatus, "field 'layoutConvOnlineStatus'");
    view = finder.findRequiredView(source, R.id.layoutGroupInfo, "field 'layoutGroupInfo'");
    target.layoutGroupInfo = finder.castView(view, R.id.layoutGroupInfo, "field 'layoutGroupInfo'");
    view = finder.findRequiredView(source, R.id.lstGroupUsers, "field 'lstGroupUsers'");
    target.lstGroupUsers = finder.castView(view, R.id.lstGroupUsers, "field 'lstGroupUsers'");
    view = finder.findRequiredView(source, R.id.btnAddUserGroup, "field 'btnAddUserGroup'");
    target.btnAddUserGroup = finder.castView(view, R.id.btnAddUserGroup, "field 'btnAddUserGroup'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'txtDescrizioneNome'");
    target.txtDescrizioneNome = finder.castView(view, R.id.textView2, "field 'txtDescrizioneNome'");
  }

  /**
   * Nulls exactly the fields bind set, so the activity no longer holds those views.
   */
  @Override public void unbind(ConversazioneInfoActivity target) {
    target.layoutConvOnlineStatus = null;
    target.layoutGroupInfo = null;
    target.lstGroupUsers = null;
    target.btnAddUserGroup = null;
    target.txtDescrizioneNome = null;
  }
}
