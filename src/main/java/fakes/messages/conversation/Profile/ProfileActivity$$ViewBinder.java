/*
 * Binds the profile screen's views from a layout into the matching fields of a ProfileActivity,
 * and clears them again. bind runs one find-then-cast pair per field, each keyed by a resource id
 * and carrying a field description for error messages. unbind nulls the same fourteen fields.
 * ProfileActivity.onCreate triggers bind through ButterKnife.bind right after setContentView, so
 * every id must exist in that layout before any field is read.
 */
package fakes.messages.conversation.Profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Assigns the target's fields directly, so those fields must stay non-private and this class must
 * stay in the same package as ProfileActivity.
 */
public class ProfileActivity$$ViewBinder implements ViewBinder<ProfileActivity> {
  /**
   * The source is the object whose view tree is searched; for an activity that is the activity
   * itself. Each lookup is required, so a missing id stops binding with an error naming the field
   * from the description string rather than leaving a null field behind.
   */
  @Override public void bind(final Finder finder, final ProfileActivity target, Object source) {
    View view;
    // castView converts the found View to the declared field type; if the layout declares a
    // different widget type for an id, the description identifies which field failed.
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.toolbar_header_view, "field 'toolbarHeaderView'");
    target.toolbarHeaderView = finder.castView(view, fakes.messages.conversation.R.id.toolbar_header_view, "field 'toolbarHeaderView'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.float_header_view, "field 'floatHeaderView'");
    target.floatHeaderView = finder.castView(view, fakes.messages.conversation.R.id.float_header_view, "field 'floatHeaderView'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.appbarProfilo, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, fakes.messages.conversation.R.id.appbarProfilo, "field 'appBarLayout'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.toolbarProfilo, "field 'toolbar'");
    target.toolbar = finder.castView(view, fakes.messages.conversation.R.id.toolbarProfilo, "field 'toolbar'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.imageProfilo, "field 'imgProfilo'");
    target.imgProfilo = finder.castView(view, fakes.messages.conversation.R.id.imageProfilo, "field 'imgProfilo'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.cardStato, "field 'cardStato'");
    target.cardStato = finder.castView(view, fakes.messages.conversation.R.id.cardStato, "field 'cardStato'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.statoData, "field 'txtStatoData'");
    target.txtStatoData = finder.castView(view, fakes.messages.conversation.R.id.statoData, "field 'txtStatoData'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.statoTesto, "field 'txtStatoTesto'");
    target.txtStatoTesto = finder.castView(view, fakes.messages.conversation.R.id.statoTesto, "field 'txtStatoTesto'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.cardMedia, "field 'cardMedia'");
    target.cardMedia = finder.castView(view, fakes.messages.conversation.R.id.cardMedia, "field 'cardMedia'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.txtMediaCount, "field 'txtMediaCount'");
    target.txtMediaCount = finder.castView(view, fakes.messages.conversation.R.id.txtMediaCount, "field 'txtMediaCount'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.lstMedia, "field 'lstMedia'");
    target.lstMedia = finder.castView(view, fakes.messages.conversation.R.id.lstMedia, "field 'lstMedia'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.cellInfo, "field 'cellInfo'");
    target.cellInfo = finder.castView(view, fakes.messages.conversation.R.id.cellInfo, "field 'cellInfo'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.txtNumero, "field 'txtNumero'");
    target.txtNumero = finder.castView(view, fakes.messages.conversation.R.id.txtNumero, "field 'txtNumero'");
    view = finder.findRequiredView(source, fakes.messages.conversation.R.id.txtTipoNumero, "field 'txtTipoNumero'");
    target.txtTipoNumero = finder.castView(view, fakes.messages.conversation.R.id.txtTipoNumero, "field 'txtTipoNumero'");
  }

  /**
   * Drops every view reference bound above so the activity no longer holds its views. Any field
   * read after this call is null.
   */
  @Override public void unbind(ProfileActivity target) {
    target.toolbarHeaderView = null;
    target.floatHeaderView = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.imgProfilo = null;
    target.cardStato = null;
    target.txtStatoData = null;
    target.txtStatoTesto = null;
    target.cardMedia = null;
    target.txtMediaCount = null;
    target.lstMedia = null;
    target.cellInfo = null;
    target.txtNumero = null;
    target.txtTipoNumero = null;
  }
}
