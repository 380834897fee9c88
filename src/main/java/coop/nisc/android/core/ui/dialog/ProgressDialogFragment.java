/*
 * newInstance puts the message in the arguments and turns cancel off, so back and outside touches
 * do nothing and code must dismiss the dialog; onCreateDialog builds it from those arguments.
 */
package coop.nisc.android.core.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * An indeterminate, non-cancelable progress dialog showing the given message.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String MESSAGE = "message";

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        // No progress value is ever set; the dialog only spins.
        dialog.setIndeterminate(true);
        dialog.setMessage(requireArguments().getString(MESSAGE));
        return dialog;
    }
}
