/*
 * Shared confirm-and-submit screen for the enroll and unenroll subclasses, which only fix the
 * enroll flag and the dialog tag. When the view is created, it reads the account from the host's
 * intent and shows a confirmation text with the account's number and address. The first button
 * records an analytics event and sends updateBudgetBilling in the background. A true result shows
 * the success dialog, and false shows a generic error.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.util.UtilAccount

/**
 * Enrolls the host's account ("coop.nisc.android.core.Account" extra) in budget billing, or
 * unenrolls it. Success shows a dialog tagged [successTag] that finishes the host when dismissed.
 */
abstract class BudgetBillingChangeFragment(private val enroll: Boolean, private val successTag: String) : SimplePaneFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must supply this extra; the !! throws when it is absent.
        val account = requireActivity().intent.getParcelableExtra<Account>("coop.nisc.android.core.Account")!!
        message.text = getString(if (enroll) R.string.fragment_budget_billing_enroll_confirm else R.string.fragment_budget_billing_unenroll_confirm,
            UtilAccount.buildAccountNumber(account), UtilAccount.buildAddress(account))
        button(0, getString(if (enroll) R.string.fragment_enroll else R.string.budget_billing_unenroll)) {
            trackEvent("buttonClick", if (enroll) "budgetBillingEnroll" else "budgetBillingUnenroll", 0)
            // The same enroll flag chooses the request direction, the button text, the event name
            // and the messages, so one class serves both directions.
            load({ SmartHubToothpick.getInjector().getInstance(BillingProvider::class.java).updateBudgetBilling(account, enroll) }) { done ->
                if (done) {
                    // The dialog goes to the parent fragment manager under successTag, and
                    // finishActivityOnDismiss makes MessageDialogFragment finish the host when the
                    // dialog closes.
                    MessageDialogFragment.Builder(getString(R.string.generic_dialog_title_success),
                        getString(if (enroll) R.string.fragment_budget_billing_enrolled else R.string.fragment_budget_billing_unenrolled))
                        .finishActivityOnDismiss(true).build().show(parentFragmentManager, successTag)
                } else {
                    showError(getString(R.string.fragment_error_generic))
                }
            }
        }
        // Cancel finishes the host without calling the provider.
        button(1, getString(R.string.fragment_cancel)) { activity?.finish() }
    }
}
