/*
 * Runs a two-step payment extension on one pane for the account that the host activity's intent
 * carries. The first step reads an amount and asks the provider, through load, for a proposed
 * extension. confirm then hides the amount field and reuses button 0 as Confirm, which asks the
 * provider to create that proposal. Success sets RESULT_OK and finishes the host; a refusal at
 * either step shows an error and leaves the pane as it is.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import coop.nisc.android.core.util.UtilCurrency

/**
 * Takes the amount to extend on the host's account ("coop.nisc.android.core.Account" extra), shows the
 * extension the provider proposes for it and creates it on confirm, which finishes the host with
 * RESULT_OK. A refusal shows its message and creates nothing.
 */
class PaymentExtensionFragment : SimplePaneFragment() {

    /**
     * The provider is looked up from the injector on each use rather than kept in a field.
     */
    private val provider get() = SmartHubToothpick.getInjector().getInstance(PaymentExtensionProvider::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host's intent must carry the account under this key, or the !! throws.
        val account = requireActivity().intent.getParcelableExtra<Account>("coop.nisc.android.core.Account")!!
        // toLong keeps only the whole-number part, so the account number text has no decimal part.
        val accountNumber = account.summary.id.acctNbr.toLong().toString()
        message.text = getString(R.string.fragment_extension_account, accountNumber, UtilCurrency.formatCurrency(account.summary.totalDue))
        val amount = input(0, getString(R.string.fragment_extension_amount_hint), InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        button(0, getString(R.string.fragment_extension_request)) {
            // Empty or malformed input such as "12.3.4" gives null and only marks the field as
            // required, while "25.50" goes to the provider as 25.50. listOfNotNull turns a null
            // proposal into an empty list, which the callback shows as a refusal.
            val value = amount.text.toString().toBigDecimalOrNull()
            if (value == null) {
                amount.error = getString(R.string.fragment_required)
            } else {
                // No extension (null) comes back when the provider does not allow extensions.
                load({ listOfNotNull(provider.getNewPaymentExtension(accountNumber, value)) }) { proposed ->
                    if (proposed.isEmpty()) showError(getString(R.string.fragment_extension_not_allowed)) else confirm(proposed[0])
                }
            }
        }
        // Cancel finishes the host without setting a result.
        button(1, getString(R.string.fragment_cancel)) { activity?.finish() }
    }

    private fun confirm(extension: PaymentExtension) {
        // Hiding the amount field fixes the amount to the proposal. Button 0 gets the confirm
        // click in place of the request click, and button 1 still cancels.
        inputs[0].visibility = View.GONE
        message.text = getString(R.string.fragment_extension_proposed,
            UtilCurrency.formatCurrency(extension.extensionAmount), extension.accountNumber)
        button(0, getString(R.string.act_btn_confirm)) {
            load({ provider.createPaymentExtension(extension) }) { created ->
                if (created) {
                    // The result is set before finish so that the starting activity receives
                    // RESULT_OK.
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                } else {
                    showError(getString(R.string.fragment_extension_not_allowed))
                }
            }
        }
    }
}
