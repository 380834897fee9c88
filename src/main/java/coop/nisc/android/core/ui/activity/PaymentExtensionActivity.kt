package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PaymentExtensionFragment

/**
 * Requests a payment extension for the account in extra "…Account"; returns RESULT_OK once it is
 * created.
 */
class PaymentExtensionActivity : BaseSinglePaneActivity(R.string.act_title_payment_extension) {
    override fun onCreatePane(): Fragment = PaymentExtensionFragment()
}
