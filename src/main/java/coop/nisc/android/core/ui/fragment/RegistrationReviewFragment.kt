/*
 * Shows a registration from the arguments for review and submits it on request. newInstance stores
 * the registration and an optional old username. onViewCreated shows the account number, last name
 * and email, and wires Register to the registration provider through load, whose success and
 * failure callbacks go to the host's RegistrationListener. Cancel goes to the host's
 * ButtonListener, so the host activity has to implement both.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.listener.registration.ButtonListener
import coop.nisc.android.core.listener.registration.RegistrationListener
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.provider.RegistrationProvider

/**
 * Shows the registration for review. Register submits it and reports the outcome to the host's
 * RegistrationListener; Cancel goes to its ButtonListener.
 */
class RegistrationReviewFragment : SimplePaneFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The registration is required and the !! throws without it; the old username may be null
        // and is passed on unchanged.
        val registration = requireArguments().getParcelable<Registration>(REGISTRATION)!!
        val oldUsername = requireArguments().getString(OLD_USERNAME)
        // A missing field shows as empty text rather than as "null".
        message.text = getString(R.string.fragment_registration_review,
            registration.accountNumber ?: "", registration.lastName ?: "", registration.emailAddress ?: "")
        button(0, getString(R.string.fragment_register)) {
            // The host is cast only when Register is tapped, so this listener is needed only at
            // that point.
            val listener = activity as RegistrationListener
            // The failure callback wraps any throwable that is not an Exception in a new
            // Exception, so registerFailed always receives an Exception.
            load({ SmartHubToothpick.getInjector().getInstance(RegistrationProvider::class.java).register(registration, oldUsername) },
                { listener.registerSuccessful(it) },
                { listener.registerFailed(if (it is Exception) it else Exception(it)) })
        }
        button(1, getString(R.string.fragment_cancel)) { (activity as ButtonListener).doCancelAction() }
    }

    companion object {
        private const val REGISTRATION = "registration"
        private const val OLD_USERNAME = "oldUsername"

        @JvmStatic
        fun newInstance(registration: Registration, oldUsername: String?): RegistrationReviewFragment =
            RegistrationReviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(REGISTRATION, registration)
                    putString(OLD_USERNAME, oldUsername)
                }
            }
    }
}
