/*
 * Builds the declined-payment pane: the text from declinedMessage and two buttons whose clicks go
 * to the host activity. newInstance stores the payment method and the payment response in the
 * arguments, and either may be null. declinedMessage is open, so a subclass can supply its own
 * text from its own arguments and keep the same buttons.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentResponse3

/**
 * Tells the member a one-time payment with the given payment method was declined, and offers
 * another payment method or a return to Bill & Pay through the host.
 */
open class PaymentDeclinedFragment : SimplePaneFragment() {

    /**
     * The payment method's account number fills the string, or an empty string when the method or
     * its account is absent. The response message, when there is one, follows on a new line.
     */
    protected open fun declinedMessage(): String {
        val acct = requireArguments().getParcelable<NiscEAcct>(NISC_E_ACCT)
        val response = requireArguments().getParcelable<PaymentResponse3>(PAYMENT_RESPONSE)
        return getString(R.string.fragment_payment_declined, acct?.account?.accountNumber ?: "") +
            (response?.message?.let { "\n" + it } ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        message.text = declinedMessage()
        // The host is cast once, when the view is created, so a host that does not implement the
        // listener fails here rather than on a click.
        val listener = activity as PaymentDeclinedButtonListener
        // Index 0 and index 1 are the pane's primary and secondary buttons.
        button(0, getString(R.string.fragment_new_payment_method)) { listener.newPaymentMethodButtonClicked() }
        button(1, getString(R.string.fragment_back_to_bill_pay)) { listener.backToBnpButtonClicked() }
    }

    interface PaymentDeclinedButtonListener {
        fun newPaymentMethodButtonClicked()
        fun backToBnpButtonClicked()
    }

    companion object {
        private const val NISC_E_ACCT = "niscEAcct"
        private const val PAYMENT_RESPONSE = "paymentResponse"

        @JvmStatic
        fun newInstance(acct: NiscEAcct?, paymentResponse: PaymentResponse3?): PaymentDeclinedFragment =
            PaymentDeclinedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(NISC_E_ACCT, acct)
                    putParcelable(PAYMENT_RESPONSE, paymentResponse)
                }
            }
    }
}
