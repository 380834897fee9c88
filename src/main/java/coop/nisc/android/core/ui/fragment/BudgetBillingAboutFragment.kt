package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.View

/**
 * Shows the provider's description of budget billing.
 */
class BudgetBillingAboutFragment : SimplePaneFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        message.text = Html.fromHtml(coopConfiguration?.settings?.budgetBillingScreenDescription ?: "")
    }
}
