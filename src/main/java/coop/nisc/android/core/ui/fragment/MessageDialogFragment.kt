/*
 * Simple alert built from its arguments bundle, which the Builder fills with title, message,
 * cancelable flag and finish-on-dismiss flag. onCreateDialog reads these into an AlertDialog whose
 * OK button only closes it, and onDismiss reports to the host activity. Callers pass a tag when
 * showing the dialog, since MessageDialogListener receives that tag, which lets one host tell its
 * dialogs apart.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R

/**
 * A title, a message and OK. On dismissal the host, if it is a MessageDialogListener, hears the
 * dialog's tag; then the host finishes when the dialog was built with finishActivityOnDismiss.
 */
class MessageDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The default of true matches the Builder's default, so a bundle without the key stays
        // cancelable.
        isCancelable = args.getBoolean(CANCELABLE, true)
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE))
            .setPositiveButton(R.string.generic_btn_ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val host = activity ?: return
        // A dismissal during a configuration change is not a user action, since the dialog is
        // recreated afterwards, so neither the listener nor finish runs.
        if (host.isChangingConfigurations) return
        (host as? MessageDialogListener)?.messageDialogDismissed(tag)
        // Finishing comes after the listener call, so the host handles the tag before it closes.
        if (requireArguments().getBoolean(FINISH_ACTIVITY)) {
            host.finish()
        }
    }

    class Builder(private val title: String, private val message: String) {
        /**
         * Defaults: cancelable, and the host is not finished.
         */
        private var cancelable = true
        private var finishActivityOnDismiss = false

        fun cancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        fun finishActivityOnDismiss(finish: Boolean): Builder = apply { finishActivityOnDismiss = finish }

        fun build(): MessageDialogFragment = MessageDialogFragment().apply {
            arguments = Bundle().apply {
                putString(TITLE, title)
                putString(MESSAGE, message)
                putBoolean(CANCELABLE, cancelable)
                putBoolean(FINISH_ACTIVITY, finishActivityOnDismiss)
            }
        }
    }

    interface MessageDialogListener {
        fun messageDialogDismissed(tag: String?)
    }

    companion object {
        const val TAG = "messageDialog"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val CANCELABLE = "cancelable"
        private const val FINISH_ACTIVITY = "finishActivityOnDismiss"
    }
}
