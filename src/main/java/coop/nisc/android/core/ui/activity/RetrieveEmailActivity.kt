/*
 * Marks the screen signed out, builds the question layout from the registration, and adds a hidden
 * email line and a Continue button. Continue copies the typed answers into the registration and
 * sends it through RegistrationProvider.retrieveEmail. On success the email line appears with the
 * result, and the button becomes OK, which just closes the screen. A failure shows the error's
 * message, or a generic one when it has none, and leaves the answers open for another try.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.provider.RegistrationProvider

/**
 * Asks the security questions of the verified registration in extra "…Registration" and, once the
 * server accepts the answers, shows the sign-in email.
 */
class RetrieveEmailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("coop.nisc.android.core.Title")
        // The extra is required: !! throws when it is absent.
        val registration = intent.getParcelableExtra<Registration>("coop.nisc.android.core.Registration")!!
        val layout = securityQuestionsLayout(registration)
        val email = TextView(this)
        email.visibility = View.GONE
        val ok = Button(this)
        ok.setText(R.string.act_btn_continue)
        ok.setOnClickListener {
            registration.securityAnswers = layout.answers()
            runWithLoading({ getInjector().getInstance(RegistrationProvider::class.java).retrieveEmail(registration) }, { result ->
                email.text = getString(R.string.act_retrieve_email_label) + " " + result
                email.visibility = View.VISIBLE
                ok.setText(R.string.generic_btn_ok)
                ok.setOnClickListener { finish() }
            }, { e ->
                showMessageDialog(getString(R.string.generic_dialog_title_error),
                    e.message ?: getString(R.string.login_dialog_msg_retrieve_email_error), false, "errorDialog")
            })
        }
        layout.addView(email)
        layout.addView(ok)
        setContentView(layout)
    }
}
