/*
 * Loads the member's accounts with a forced refresh and shows them through
 * AccountBudgetBillingAdapter, below an HTML description taken from the provider's settings. The
 * adapter gets three lists of account numbers, derived from each account's enrollment and
 * eligibility flags. The item click opens BudgetBillingEnrollmentDetailsActivity with the account
 * and its enrollment state.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.ui.activity.BudgetBillingEnrollmentDetailsActivity
import coop.nisc.android.core.ui.adapter.AccountBudgetBillingAdapter

/**
 * Shows the provider's description of budget billing and the member's accounts; a tap on an account
 * that may change opens its enrollment details.
 */
class BudgetBillingAboutFragment : SimplePaneFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing setting renders as empty text instead of failing.
        message.text = Html.fromHtml(coopConfiguration?.settings?.budgetBillingScreenDescription ?: "")
    }

    override fun onCreateDisposables() {
        load({ SmartHubToothpick.getInjector().getInstance(AccountRetrievalModel::class.java)
            .getAccounts(true, false, false, null).accounts.orEmpty() }) { accounts ->
            fun numbers(pick: (Boolean, Boolean) -> Boolean) = ArrayList(accounts.filter {
                pick(it.detail.budgetBillingEnrolled, it.detail.budgetBillingEligible) }.map { it.summary.id.acctNbr.toLong().toString() })
            // The three lists are eligible but not enrolled, enrolled and eligible, and enrolled
            // regardless of eligibility, so an account that is enrolled and eligible appears in
            // the last two.
            list.adapter = AccountBudgetBillingAdapter(requireContext(), numbers { e, ok -> !e && ok },
                numbers { e, ok -> e && ok }, numbers { e, _ -> e }).apply { items = accounts }
            // Positions index accounts, the same list given to the adapter as items; taps on
            // ineligible accounts do nothing.
            list.setOnItemClickListener { _, _, i, _ ->
                if (accounts[i].detail.budgetBillingEligible) startActivity(Intent(requireContext(), BudgetBillingEnrollmentDetailsActivity::class.java)
                    .putExtra("coop.nisc.android.core.Account", accounts[i])
                    .putExtra("budgetBillingUserEnrolled", accounts[i].detail.budgetBillingEnrolled))
            }
        }
    }
}
