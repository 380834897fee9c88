/*
 * Asks a yes/no question in an AlertDialog and reports the outcome to the host activity.
 * newInstance stores the title and message in the arguments, so a recreated fragment rebuilds the
 * same dialog. Each report carries getTag(), the tag given to show(), so one host can tell several
 * dialogs apart.
 */
package coop.nisc.android.core.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import coop.nisc.android.core.R;

/**
 * A Yes/No question. The answer, or a cancel, goes to the host activity, which must implement
 * ConfirmationDialogListener, with this dialog's tag.
 */
public class ConfirmationDialogFragment extends DialogFragment {
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * Builds the dialog with its arguments; with the plain constructor, requireArguments() in
     * onCreateDialog throws.
     */
    public static ConfirmationDialogFragment newInstance(String title, String message) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString(TITLE))
                .setMessage(requireArguments().getString(MESSAGE))
                .setPositiveButton(R.string.generic_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button click also dismisses the dialog without calling onCancel, so
                        // each outcome is reported once.
                        getListener().confirmDialogYesClicked(getTag());
                    }
                })
                .setNegativeButton(R.string.generic_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().confirmDialogNoClicked(getTag());
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getListener().confirmDialogCanceled(getTag());
    }

    private ConfirmationDialogListener getListener() {
        // The listener is read from the current activity on each call, so a recreated host is the
        // one told.
        return (ConfirmationDialogListener) requireActivity();
    }

    public interface ConfirmationDialogListener {
        void confirmDialogYesClicked(String tag);

        void confirmDialogNoClicked(String tag);

        void confirmDialogCanceled(String tag);
    }
}
