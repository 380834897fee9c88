package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment

/**
 * Shows the round-up program the member's accounts are enrolled in. Unenroll asks the host for
 * confirmation; on Yes the host calls unEnroll, which ends the enrollment and returns result 1200.
 */
class RoundUpEnrollmentDetailsFragment : SimplePaneFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val programName = coopConfiguration?.settings?.mobileRoundupSettings?.programName
            ?: getString(R.string.round_up_default_program_name)
        message.text = getString(R.string.fragment_round_up_enrolled, programName)
        button(0, getString(R.string.fragment_unenroll)) {
            ConfirmationDialogFragment.newInstance(getString(R.string.fragment_unenroll),
                getString(R.string.fragment_round_up_unenroll_confirm, programName))
                .show(parentFragmentManager, "roundUpUnenroll")
        }
    }

    fun unEnroll() {
        trackEvent("buttonClick", "roundUpUnenroll", 0)
        val accounts = accountRepository.getAccounts(null)
        load({ SmartHubToothpick.getInjector().getInstance(BillingProvider::class.java).unenrollRoundUp(accounts) }) { done ->
            if (done) {
                requireActivity().setResult(1200)
                requireActivity().finish()
            } else {
                showError(getString(R.string.fragment_error_generic))
            }
        }
    }
}
