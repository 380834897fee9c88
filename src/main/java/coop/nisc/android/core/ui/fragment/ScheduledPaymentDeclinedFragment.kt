package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import coop.nisc.android.core.util.UtilCurrency

/**
 * Tells the member a scheduled payment was declined, and offers another payment method or a
 * return to Bill & Pay through the host.
 */
class ScheduledPaymentDeclinedFragment : SimplePaneFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val payment = requireArguments().getParcelable<ScheduledPayment>(SCHEDULED_PAYMENT)!!
        message.text = getString(R.string.billpay_scheduled_payment_declined, payment.accountNumber,
            UtilCurrency.formatCurrency(payment.amount))
        val listener = activity as PaymentDeclinedButtonListener
        button(0, getString(R.string.fragment_new_payment_method)) { listener.newPaymentMethodButtonClicked() }
        button(1, getString(R.string.fragment_back_to_bill_pay)) { listener.backToBnpButtonClicked() }
    }

    interface PaymentDeclinedButtonListener {
        fun newPaymentMethodButtonClicked()
        fun backToBnpButtonClicked()
    }

    companion object {
        private const val SCHEDULED_PAYMENT = "scheduledPayment"

        @JvmStatic
        fun newInstance(scheduledPayment: ScheduledPayment): ScheduledPaymentDeclinedFragment =
            ScheduledPaymentDeclinedFragment().apply {
                arguments = Bundle().apply { putParcelable(SCHEDULED_PAYMENT, scheduledPayment) }
            }
    }
}
