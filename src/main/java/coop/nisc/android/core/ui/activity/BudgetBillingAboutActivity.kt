/*
 * Shows the budget billing about fragment with a title taken from the coop settings, rendered as
 * HTML, or a default string resource when that setting is null or empty.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.text.Html

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.BudgetBillingAboutFragment
import coop.nisc.android.core.util.UtilString

class BudgetBillingAboutActivity : BaseSinglePaneActivity() {
    override fun onCreatePane(): Fragment {
        return BudgetBillingAboutFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val settings = coopSettings

        if (!UtilString.isNullOrEmpty(settings.budgetBillingScreenTitle)) {
            // Html.fromHtml turns markup in the configured title into styled text, so tags do not
            // show up literally.
            title = Html.fromHtml(settings.budgetBillingScreenTitle)
        } else {
            setTitle(R.string.budget_billing_enrollment_details_title)
        }
    }
}
