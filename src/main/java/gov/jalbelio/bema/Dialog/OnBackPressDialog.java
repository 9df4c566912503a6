/*
 * Builds a two-button AlertDialog from string resources inside a DialogFragment, so the fragment
 * manager recreates the dialog after a configuration change.
 */
package gov.jalbelio.bema.Dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gov.jalbelio.bema.R;

/**
 * Asks before the entry screen is left: Exit finishes the activity, Stay only closes the dialog.
 */
public class OnBackPressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.exit_message);
        builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getActivity() is the host that showed this fragment; finishing it also closes
                // the dialog.
                getActivity().finish();
            }
        });
        builder.setNegativeButton(R.string.stay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss() removes only the fragment, leaving the host activity running.
                dismiss();
            }
        });
        return builder.create();
    }
}
