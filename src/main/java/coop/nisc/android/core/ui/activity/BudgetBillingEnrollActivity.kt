/*
 * Hosts the budget billing enrollment fragment and sets the same settings-driven title as the
 * other budget billing screens. When the success dialog is dismissed, it records a result that
 * tells the caller the enrollment changed.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.text.Html

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.intent.ResultCode
import coop.nisc.android.core.ui.fragment.BudgetBillingEnrollFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.util.UtilString

class BudgetBillingEnrollActivity : BaseSinglePaneActivity(), MessageDialogFragment.MessageDialogListener {
    override fun onCreatePane(): Fragment {
        return BudgetBillingEnrollFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val settings = coopSettings

        if (!UtilString.isNullOrEmpty(settings.budgetBillingScreenTitle)) {
            title = Html.fromHtml(settings.budgetBillingScreenTitle)
        } else {
            setTitle(R.string.budget_billing_enrollment_details_title)
        }
    }

    override fun messageDialogDismissed(tag: String?) {
        // Only the dialog tagged ENROLL_SUCCESS sets BUDGET_BILLING_ENROLLMENT_UPDATED. Other
        // dialogs leave the result as it was, and this method does not finish the activity.
        if (tag == BudgetBillingEnrollFragment.ENROLL_SUCCESS) {
            setResult(ResultCode.BUDGET_BILLING_ENROLLMENT_UPDATED)
        }
    }
}
