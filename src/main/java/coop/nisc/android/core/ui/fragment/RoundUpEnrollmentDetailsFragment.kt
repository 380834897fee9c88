/*
 * Works in two modes, chosen by whether the host's intent carries an account. Without one, it
 * loads the member's accounts and lists them with their round-up enrollment, and a tap starts this
 * same screen for the tapped account with request code 134. With one, it shows whether that
 * account is enrolled and offers Unenroll behind a confirmation dialog, or Enroll when the account
 * is eligible. change calls the billing provider and, on success, sets ResultCode.ROUND_UP_CHANGED
 * on the host and finishes it. unEnroll runs the unenroll path and needs the account that
 * onViewCreated stored.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.intent.ResultCode
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.activity.RoundUpEnrollmentDetailsActivity
import coop.nisc.android.core.ui.adapter.AccountRoundUpAdapter
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.util.UtilAccount

/**
 * Without an account extra: the member's accounts with their round-up state; a tap opens that account's
 * screen for request 134. With one: its state and Enroll, or Unenroll (confirmed; the host calls unEnroll).
 * A change sets result 1200 and finishes.
 */
class RoundUpEnrollmentDetailsFragment : SimplePaneFragment() {

    /**
     * The account from the intent, kept for change; it is null in list mode.
     */
    private var account: Account? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without coop settings a default RoundUpSettings is used, and a null or empty program
        // name falls back to the default program-name string.
        val settings = coopConfiguration?.settings?.mobileRoundupSettings ?: RoundUpSettings()
        val programName = settings.programName.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.round_up_default_program_name)
        val one = requireActivity().intent.getParcelableExtra<Account>(ACCOUNT)
        account = one
        if (one == null) {
            // A null accounts list becomes empty, so the adapter and the click handler always get
            // a list.
            load({ SmartHubToothpick.getInjector().getInstance(AccountRetrievalModel::class.java)
                .getAccounts(true, false, false, null).accounts.orEmpty() }) { accounts ->
                list.adapter = AccountRoundUpAdapter(requireContext(), settings.eligibleClassCodes,
                    accounts.filter { it.detail.roundUpEnrolled }, settings).apply { items = accounts }
                // Position i indexes the same list the adapter shows. The tapped account goes into
                // the new screen's intent under the same key, which opens it in single-account
                // mode, and its result returns under request 134.
                list.setOnItemClickListener { _, _, i, _ ->
                    requireActivity().startActivityForResult(Intent(requireContext(), RoundUpEnrollmentDetailsActivity::class.java)
                        .putExtra(ACCOUNT, accounts[i]), 134)
                }
            }
            // List mode ends here, so it gets no buttons.
            return
        }
        val enrolled = one.detail.roundUpEnrolled
        message.text = getString(if (enrolled) R.string.fragment_round_up_enrolled else R.string.fragment_round_up_not_enrolled,
            programName, UtilAccount.buildAccountNumber(one))
        // Unenroll only opens the confirmation dialog, and nothing changes until unEnroll is
        // called. An account that is neither enrolled nor eligible gets no button.
        if (enrolled) button(0, getString(R.string.fragment_unenroll)) {
            ConfirmationDialogFragment.newInstance(getString(R.string.fragment_unenroll),
                getString(R.string.fragment_round_up_unenroll_confirm, programName))
                .show(parentFragmentManager, "roundUpUnenroll")
        } else if (UtilAccount.isEligibleForRoundUp(one, settings.eligibleClassCodes, settings)) {
            button(0, getString(R.string.fragment_enroll)) { change(true) }
        }
    }

    fun unEnroll() = change(false)

    private fun change(enroll: Boolean) {
        // The click is tracked before the request, whatever the outcome.
        trackEvent("buttonClick", if (enroll) "roundUpEnroll" else "roundUpUnenroll", 0)
        // The !! needs the account from the intent, so change works only in single-account mode
        // and throws if called in list mode.
        val accounts = arrayListOf(account!!)
        val provider = SmartHubToothpick.getInjector().getInstance(BillingProvider::class.java)
        load({ if (enroll) provider.enrollRoundUp(accounts) else provider.unenrollRoundUp(accounts) }) { done ->
            if (done) {
                // The result is set before finishing so that the starting activity sees the
                // change.
                requireActivity().setResult(ResultCode.ROUND_UP_CHANGED)
                requireActivity().finish()
            } else {
                // A false result keeps the screen open with a generic error.
                showError(getString(R.string.fragment_error_generic))
            }
        }
    }

    companion object {
        private const val ACCOUNT = "coop.nisc.android.core.Account"
    }
}
