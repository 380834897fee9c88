/*
 * Hosts a single pane for reviewing a registration and reacts to whether submitting it succeeds or
 * fails. On a fresh start the Registration and previous username come from the launching intent;
 * after recreation they come from the bundle that onSaveInstanceState fills under the same keys. A
 * successful submission shows one of two completion dialogs, and both lead back to the login
 * screen with RESULT_OK whether OK is pressed or the dialog is cancelled. A failure shows an error
 * alert whose OK button closes this activity.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.listener.registration.ButtonListener
import coop.nisc.android.core.listener.registration.RegistrationListener
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.RegistrationReviewFragment
import coop.nisc.android.core.util.UtilString

class RegistrationReviewActivity : BaseSinglePaneWithToolbarActivity(), ButtonListener, RegistrationListener {
    private lateinit var registration: Registration
    private var oldUsername: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // The !! throws right here if the launching intent lacks the Registration extra, so
            // every caller must supply it.
            registration = intent.getParcelableExtra("coop.nisc.android.core.Registration")!!
            oldUsername = UtilString.emptyIfNull(intent.getStringExtra("coop.nisc.android.core.oldUsername"))
        } else {
            registration = savedInstanceState.getParcelable(REGISTRATION)!!
            oldUsername = savedInstanceState.getString(OLD_USERNAME, "")
        }

        // Assigned before super.onCreate so the value is already in place while the base class's
        // creation runs.
        isLoggedIn = false

        // Runs only after registration and oldUsername are set, because onCreatePane reads both
        // and an unset lateinit registration would throw.
        super.onCreate(savedInstanceState)

        // Comes from the intent on every creation, including after recreation; if the extra is
        // absent the title is null.
        title = intent.getStringExtra("coop.nisc.android.core.Title")
    }

    override fun onCreatePane(): Fragment {
        return RegistrationReviewFragment.newInstance(registration, oldUsername)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(REGISTRATION, registration)
        outState.putString(OLD_USERNAME, oldUsername)

        super.onSaveInstanceState(outState)
    }

    /**
     * Back goes through doCancelAction, so the back key and the cancel action leave the screen the
     * same way.
     */
    override fun onBackPressed() {
        doCancelAction()
    }

    override fun doCancelAction() {
        finish()
    }

    override fun registerSuccessful(registrationSubmission: RegistrationSubmission) {
        // A null or empty password picks the plain completion dialog (id 45); any non-empty
        // password picks the change-complete dialog (id 46).
        if (UtilString.isNullOrEmpty(registration.password)) {
            showDialog(DIALOG_REGISTER_COMPLETE)
        } else {
            showDialog(DIALOG_REGISTER_CHANGE_COMPLETE)
        }
    }

    override fun registerFailed(exception: Exception) {
        // Only a DataProviderException whose resultCode is not 403 shows its own message, or a
        // blank one if it has none. A 403, or any other exception type, shows the generic login
        // error string. For example, resultCode 500 with message "x" shows "x".
        val errorMessage = if (exception is DataProviderException && exception.resultCode != 403) {
            exception.message ?: ""
        } else getString(R.string.login_dialog_msg_login_error)

        AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setTitle(R.string.generic_dialog_title_error)
                .setPositiveButton(R.string.generic_btn_ok) { di, _ ->
                    di.dismiss()
                    // Finishing on OK means a failed submission always leaves this screen.
                    finish()
                }
                .create()
                .show()
    }

    /**
     * Uses the managed-dialog API: the framework calls this the first time showDialog is used with
     * an id and reuses that dialog later. Only ids 45 and 46 are built here, and any other id goes
     * to the superclass.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        when(id) {
            DIALOG_REGISTER_COMPLETE -> {
                return AlertDialog.Builder(this)
                        .setTitle(R.string.registration_dialog_title_registration_complete)
                        .setMessage(R.string.registration_dialog_msg_registration_complete)
                        .setCancelable(true)
                        .setOnCancelListener {
                            // Cancelling with back or an outside touch does exactly what OK does.
                            setResult(Activity.RESULT_OK)
                            val loginScreenIntent = Intent(this, LoginActivity::class.java)
                            // With CLEAR_TOP, if LoginActivity is already in the task, the
                            // activities above it, including this one, are removed.
                            loginScreenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(loginScreenIntent)
                        }.setPositiveButton(R.string.generic_btn_ok) { _, _ ->
                            setResult(Activity.RESULT_OK)
                            val loginScreenIntent = Intent(this, LoginActivity::class.java)
                            loginScreenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(loginScreenIntent)
                        }.create()
            }
            DIALOG_REGISTER_CHANGE_COMPLETE -> {
                // Without the isAuthenticated extra, the check defaults to false and the
                // unauthenticated message is shown.
                val messageId = if(intent.getBooleanExtra("coop.nisc.android.core.isAuthenticated",false))
                    R.string.registration_dialog_msg_registration_successful_while_authenticated
                else
                    R.string.registration_dialog_msg_registration_successful_while_unathenticated

                return AlertDialog.Builder(this)
                        .setTitle(R.string.registration_dialog_title_registration_complete)
                        .setMessage(messageId)
                        .setCancelable(true)
                        .setOnCancelListener {
                            setResult(Activity.RESULT_OK)
                            val loginScreenIntent = Intent(this, LoginActivity::class.java)
                            loginScreenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(loginScreenIntent)
                        }.setPositiveButton(R.string.generic_btn_ok) { _, _ ->
                            setResult(Activity.RESULT_OK)
                            val loginScreenIntent = Intent(this, LoginActivity::class.java)
                            loginScreenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(loginScreenIntent)
                        }.create()
            }
            else -> return super.onCreateDialog(id)
        }
    }

    companion object {
        /**
         * Keys used only in the saved-state bundle, separate from the intent extra names read on a
         * fresh start.
         */
        private const val REGISTRATION = "registration"
        private const val OLD_USERNAME = "oldUsername"
        /**
         * Dialog ids passed to showDialog and matched in onCreateDialog.
         */
        private const val DIALOG_REGISTER_COMPLETE = 45
        private const val DIALOG_REGISTER_CHANGE_COMPLETE = 46
    }
}
