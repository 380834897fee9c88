package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import coop.nisc.android.core.util.UtilCurrency

/**
 * Tells the member a scheduled payment was declined, and offers another payment method or a
 * return to Bill & Pay through the host.
 */
class ScheduledPaymentDeclinedFragment : PaymentDeclinedFragment() {

    override fun declinedMessage(): String {
        val payment = requireArguments().getParcelable<ScheduledPayment>(SCHEDULED_PAYMENT)!!
        return getString(R.string.billpay_scheduled_payment_declined, payment.accountNumber,
            UtilCurrency.formatCurrency(payment.amount))
    }

    interface PaymentDeclinedButtonListener : PaymentDeclinedFragment.PaymentDeclinedButtonListener

    companion object {
        private const val SCHEDULED_PAYMENT = "scheduledPayment"

        @JvmStatic
        fun newInstance(scheduledPayment: ScheduledPayment): ScheduledPaymentDeclinedFragment =
            ScheduledPaymentDeclinedFragment().apply {
                arguments = Bundle().apply { putParcelable(SCHEDULED_PAYMENT, scheduledPayment) }
            }
    }
}
