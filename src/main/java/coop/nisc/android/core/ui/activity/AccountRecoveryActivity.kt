/*
 * Hosts the account recovery form and handles its verification callbacks. On failure it shows an
 * error dialog whose title and message depend on the exception type, its result code and whether a
 * password or an email is being recovered. On success it passes the Registration and a title to
 * the matching next screen and closes itself.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.intent.ResultCode
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.AccountRecoveryFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment

class AccountRecoveryActivity : BaseSinglePaneWithToolbarActivity(R.string.account_recovery_title), AccountRecoveryFragment.ButtonListener {
    private val TAG_ERROR_DIALOG = "errorDialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class already sees the logged-out state while it
        // runs its own creation.
        isLoggedIn = false

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment {
        return AccountRecoveryFragment()
    }

    override fun doCancelAction() {
        finish()
    }

    override fun verifyFailed(exception: Exception, recoveringPassword: Boolean) {
        var title = getString(R.string.registration_dialog_msg_registration_account_not_found_title)

        // A DataProviderException with any result code except 403 shows the server's message, or
        // an empty string if that is null. A 403, or any other exception, falls back to a generic
        // message chosen by recoveringPassword.
        val message = if (exception is DataProviderException && exception.resultCode != 403) {
            exception.message ?: ""
        } else if (recoveringPassword) {
            getString(R.string.password_dialog_msg_recover_password_error)
        } else {
            getString(R.string.login_dialog_msg_retrieve_email_error)
        }

        // Only the title changes for REGISTERED_DIFFERENT_EMAIL. The message chosen above is kept.
        if (exception is DataProviderException && exception.resultCode == ResultCode.REGISTERED_DIFFERENT_EMAIL) {
            title = getString(R.string.registration_dialog_msg_account_already_registered_title)
        }

        val dialog = MessageDialogFragment.Builder(title, message).build()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        dialog.show(fragmentTransaction, TAG_ERROR_DIALOG)
    }

    override fun verifySuccessful(registration: Registration, recoveringPassword: Boolean) {
        // Defaults to the email retrieval screen and is replaced by the password screen when
        // recoveringPassword is true.
        var intent = Intent(this, RetrieveEmailActivity::class.java)

        if (recoveringPassword) {
            intent = Intent(this, RetrievePasswordSecurityActivity::class.java)
        }

        val title = getString(R.string.account_recovery_title)

        intent
            .putExtra("coop.nisc.android.core.Title", title)
            .putExtra("coop.nisc.android.core.Registration", registration)

        startActivity(intent)

        // Finishing after the launch removes this screen from the back stack, so going back from
        // the next screen skips it.
        finish()
    }
}
