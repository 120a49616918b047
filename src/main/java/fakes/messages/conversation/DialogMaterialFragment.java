/*
 * Shows the changelog library's list inside a titled AlertDialog whose single Ok button only
 * dismisses it.
 */
package fakes.messages.conversation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView;

public class DialogMaterialFragment extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The view is inflated with no parent because setView on the builder supplies the
		// container.
		ChangeLogRecyclerView mRoot = (ChangeLogRecyclerView) li.inflate(R.layout.changelog_fragment, null);

		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setTitle("Changelog").setView(mRoot).setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
            {
				dialog.dismiss();
			}
		});

		return adb.create();
	}
}
