package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.server.provider.BillingProvider

/**
 * Lists the stored payment methods. A tapped method goes to the host for editing; Add asks the
 * host for a new one. A failed load shows a dialog tagged "300", on whose dismissal the host
 * finishes.
 */
class ManagePaymentMethodsFragment : SimplePaneFragment() {

    private var paymentMethods: List<NiscEAcct>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        button(0, getString(R.string.fragment_add_payment_method)) {
            (activity as PaymentMethodSelectionListener).addPaymentMethod()
        }
    }

    override fun onCreateDisposables() {
        if (paymentMethods == null) reloadPaymentMethods() else bind()
    }

    fun reloadPaymentMethods() {
        load({ SmartHubToothpick.getInjector().getInstance(BillingProvider::class.java).getPaymentMethods() },
            { paymentMethods = it; bind() },
            {
                MessageDialogFragment.Builder(getString(R.string.generic_dialog_title_error),
                    it.message ?: getString(R.string.fragment_error_generic)).build().show(parentFragmentManager, "300")
            })
    }

    private fun bind() {
        val methods = paymentMethods ?: return
        message.text = if (methods.isEmpty()) getString(R.string.fragment_no_payment_methods) else ""
        showList(methods.map { label(requireContext(), it) }) {
            (activity as PaymentMethodSelectionListener).editPaymentMethod(methods[it], true)
        }
    }

    interface PaymentMethodSelectionListener {
        fun editPaymentMethod(niscEAcct: NiscEAcct, allowUpdatingPaymentMethods: Boolean?)
        fun addPaymentMethod()
    }

    companion object {
        /** A payment method as the lists show it: card or bank account, its type and its number. */
        @JvmStatic
        fun label(context: Context, method: NiscEAcct): String =
            context.getString(if (method.isCardSw) R.string.fragment_payment_method_card else R.string.fragment_payment_method_bank,
                method.account.cardAcctType.orEmpty(), method.account.accountNumber.orEmpty())
    }
}
