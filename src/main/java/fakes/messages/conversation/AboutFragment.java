/*
 * Shows a cancelable about dialog: onCreateDialog asks for a window with no title, then
 * onCreateView inflates the about layout and fills its info text from an HTML string.
 */
package fakes.messages.conversation;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class AboutFragment extends DialogFragment {

    View contentView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature can only be requested before content is added, so this is done when the
        // dialog is created, before onCreateView supplies its layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_about, viewGroup);
        getDialog().setTitle(getString(R.string.app_info));
        getDialog().setCancelable(true);

        TextView tvInfo = (TextView) contentView.findViewById(R.id.txtInfoApp);
        // Html.fromHtml turns the b tags into bold spans and each br tag into a line break; the
        // literal newlines count as plain whitespace in HTML.
        tvInfo.setText(Html.fromHtml("This app is created by <b>SampleStudio</b><br/>\n" +
                "Current version: <b>v1.5.1 (26)</b><br/>\n<br/>\n" +
                "Thanks to <b>ExampleTranslator</b> for brazilian translations!"));

        return contentView;
    }
}
