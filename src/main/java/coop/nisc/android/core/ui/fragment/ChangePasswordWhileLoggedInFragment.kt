/*
 * Collects the current password and a new one typed twice, checks them locally, then calls
 * LoginProvider.changePassword in the background. Password rules come from coopDetail's
 * registration parameters and fill the message when present. The host activity must implement
 * ChangePasswordListener. It hears changePWStarted before the request, then success with the
 * returned UserDetails or failure with an Exception.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.server.provider.LoginProvider

/**
 * The provider's password rules, current password, new password twice, and Change. The host's ChangePasswordListener hears the
 * start and the outcome of the change.
 */
class ChangePasswordWhileLoggedInFragment : SimplePaneFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without registration parameters the rules text is left unset.
        coopDetail?.registrationParameters?.run {
            message.text = getString(R.string.fragment_password_rules, minimumPasswordLength, maximumPasswordLength,
                minimumPasswordNumericCharacters, minimumPasswordSpecialCharacters, minimumPasswordUppercaseCharacters)
        }
        val passwordType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val current = input(0, getString(R.string.fragment_current_password), passwordType)
        val newPassword = input(1, getString(R.string.fragment_new_password), passwordType)
        val confirm = input(2, getString(R.string.fragment_confirm_password), passwordType)
        button(0, getString(R.string.fragment_change_password)) {
            val oldText = current.text.toString()
            val newText = newPassword.text.toString()
            // Checks stop at the first failure and mark only that field: an empty current
            // password, then an empty new one, then a confirmation that differs. The new password
            // is not checked against the displayed rules here.
            when {
                oldText.isEmpty() -> current.error = getString(R.string.fragment_required)
                newText.isEmpty() -> newPassword.error = getString(R.string.fragment_required)
                newText != confirm.text.toString() -> confirm.error = getString(R.string.fragment_passwords_differ)
                else -> {
                    // The cast happens only once the input is valid, so a host that is not a
                    // ChangePasswordListener fails on the first valid submit.
                    val listener = activity as ChangePasswordListener
                    listener.changePWStarted()
                    // load's error callback receives a Throwable; any throwable that is not an
                    // Exception is wrapped, so changePWFailed always gets an Exception.
                    load({ SmartHubToothpick.getInjector().getInstance(LoginProvider::class.java).changePassword(oldText, newText) },
                        { listener.changePWSuccessful(it) },
                        { listener.changePWFailed(if (it is Exception) it else Exception(it)) })
                }
            }
        }
    }

    interface ChangePasswordListener {
        fun changePWStarted()
        fun changePWSuccessful(userDetails: UserDetails)
        fun changePWFailed(exception: Exception)
    }
}
