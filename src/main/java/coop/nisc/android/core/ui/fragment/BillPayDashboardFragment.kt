package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCurrency

/**
 * Bill & Pay: the total due, one row per account and per receivable customer, and the payment
 * actions, each handed to the host's BillPayDashboardButtonListener. The host loads the data and
 * passes it to update().
 */
class BillPayDashboardFragment : SimplePaneFragment() {

    private var accounts: ArrayList<Account> = ArrayList()
    private var customers: List<Customer> = emptyList()
    private var extensions: List<PaymentExtension> = emptyList()

    private val listener get() = activity as BillPayDashboardButtonListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        button(0, getString(R.string.fragment_pay_total_balance)) {
            listener.payTotalBalanceButtonClicked(accounts, customers)
        }
        button(1, getString(R.string.fragment_prepaid_history)) { listener.prepaidHistoryButtonClicked() }
        button(2, getString(R.string.fragment_prepaid_balances)) {
            listener.prepaidAccountsClicked(UtilAccount.getPrepaidAccounts(accounts))
        }
        button(3, getString(R.string.fragment_refresh)) { listener.refreshPage() }
        bind()
    }

    fun update(accounts: ArrayList<Account>, customers: List<Customer>?, extensions: List<PaymentExtension>?) {
        this.accounts = accounts
        this.customers = customers ?: emptyList()
        this.extensions = extensions ?: emptyList()
        if (view != null) bind()
    }

    fun clear() {
        update(ArrayList(), null, null)
    }

    private fun bind() {
        val hasPrepaid = UtilAccount.getPrepaidAccounts(accounts).isNotEmpty()
        buttons[1].visibility = if (hasPrepaid) View.VISIBLE else View.GONE
        buttons[2].visibility = buttons[1].visibility
        message.text = if (accounts.isEmpty() && customers.isEmpty()) "" else getString(R.string.fragment_total_due,
            UtilCurrency.formatCurrency(UtilAccount.calculateTotalAmountDue(accounts, customers)))
        val rows = accounts.map { account ->
            val extended = extensions.any { it.accountNumber == account.summary.id.acctNbr.toString() }
            UtilAccount.buildAccountNumber(account) + "\n" + UtilAccount.buildAddress(account) +
                if (extended) "\n" + getString(R.string.fragment_payment_extension) else ""
        } + customers.map { getString(R.string.fragment_receivable_customer, it.accountIds.orEmpty().joinToString()) }
        showList(rows) { position ->
            if (position >= accounts.size) listener.invoiceClicked(customers[position - accounts.size])
        }
    }

    @JvmSuppressWildcards
    interface BillPayDashboardButtonListener {
        fun payTotalBalanceButtonClicked(accounts: List<Account>, customers: List<Customer>)
        fun invoiceClicked(customer: Customer)
        fun prepaidHistoryButtonClicked()
        fun prepaidAccountsClicked(prepaidAccounts: ArrayList<Account>)
        fun refreshPage()
    }

    companion object {
        /** Lowest SmartHub CONSUMER version whose server offers payment extensions. */
        const val MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS = "5.4.0"
    }
}
