/*
 * Shows the Bill & Pay pane from data the host pushes in through update(). update stores the
 * accounts, customers and extensions. Once the view exists, bind() rebuilds everything from them:
 * the prepaid buttons, the total-due text, the account and customer rows, and a second list of
 * payment extension tags. onViewCreated also calls bind(), so data given before the view exists
 * still appears. Button and row clicks go to the host through BillPayDashboardButtonListener,
 * which is read from the activity on each click.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.ListView
import androidx.lifecycle.ViewModelProviders
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.ui.activity.PaymentExtensionActivity
import coop.nisc.android.core.ui.adapter.AccountPaymentExtensionAdapter
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.BillPayViewModel

/**
 * Bill & Pay: the total due, one row per account (balance, prepaid) and per receivable customer
 * (invoices), the accounts' payment extension tags (an eligible account's row requests one, request
 * 121), and the payment actions, each handed to the host's BillPayDashboardButtonListener. The host loads the data and
 * passes it to update().
 */
class BillPayDashboardFragment : SimplePaneFragment() {

    private var accounts: ArrayList<Account> = ArrayList()
    private var customers: List<Customer> = emptyList()
    private var extensions: List<PaymentExtension> = emptyList()

    private val listener get() = activity as BillPayDashboardButtonListener

    /** The accounts' payment extension tags, under the rows. */
    lateinit var extensionList: ListView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built in code and added with zero height and weight 1, so in a vertical LinearLayout it
        // takes the height left after the other children.
        extensionList = ListView(requireContext())
        (view as ViewGroup).addView(extensionList, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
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

    /**
     * Null customers or extensions become empty lists; the accounts list is kept as passed.
     */
    fun update(accounts: ArrayList<Account>, customers: List<Customer>?, extensions: List<PaymentExtension>?) {
        this.accounts = accounts
        this.customers = customers ?: emptyList()
        this.extensions = extensions ?: emptyList()
        if (view != null) bind()
    }

    fun clear() {
        // Empty data hides the prepaid buttons and blanks the total. The extension list stays
        // visible only if the view model still has eligible accounts.
        update(ArrayList(), null, null)
    }

    private fun bind() {
        val hasPrepaid = UtilAccount.getPrepaidAccounts(accounts).isNotEmpty()
        // Both prepaid buttons follow one test: whether there is at least one prepaid account.
        buttons[1].visibility = if (hasPrepaid) View.VISIBLE else View.GONE
        buttons[2].visibility = buttons[1].visibility
        message.text = if (accounts.isEmpty() && customers.isEmpty()) "" else getString(R.string.fragment_total_due,
            UtilCurrency.formatCurrency(UtilAccount.calculateTotalAmountDue(accounts, customers)))
        // Accounts come first, then customers, so a position p past the accounts maps to
        // customers[p - accounts.size]. With 3 accounts and 2 customers, position 4 opens
        // customers[1]. A customer's account ids are joined with ", ", and each invoice goes on
        // its own line.
        val rows = accounts.map { account ->
            UtilAccount.buildAccountNumber(account) + "  " + UtilCurrency.formatCurrency(account.summary.totalDue) +
                (if (UtilAccount.isAccountPrepaid(account)) "  " + getString(R.string.billpay_prepaid) else "") +
                "\n" + UtilAccount.buildAddress(account)
        } + customers.map { customer ->
            getString(R.string.fragment_receivable_customer, customer.accountIds.orEmpty().joinToString()) +
                customer.invoices.orEmpty().joinToString("") {
                    "\n" + getString(R.string.billpay_invoice, it.invoiceNumber, UtilCurrency.formatCurrency(it.balance))
                }
        }
        // Clicks on account rows do nothing here.
        showList(rows) { position ->
            if (position >= accounts.size) listener.invoiceClicked(customers[position - accounts.size])
        }
        // Eligible accounts come from the activity's BillPayViewModel, which is shared with the
        // host, not from update().
        val eligible = ViewModelProviders.of(requireActivity()).get(BillPayViewModel::class.java).eligibleAccounts()
        extensionList.visibility = if (extensions.isEmpty() && eligible.isEmpty()) View.GONE else View.VISIBLE
        // A new adapter is built on every bind, and prepaid accounts get no row in this list.
        val extensionAdapter = AccountPaymentExtensionAdapter(requireContext(), extensions, true, eligible)
            .apply { items = accounts.filterNot { UtilAccount.isAccountPrepaid(it) } }
        extensionList.adapter = extensionAdapter
        extensionList.setOnItemClickListener { _, _, position, _ ->
            val account = extensionAdapter.getItem(position) as Account
            // Only an eligible account opens PaymentExtensionActivity. The activity, not this
            // fragment, starts it, so request 121 comes back in the activity's onActivityResult.
            if (extensionAdapter.isEligible(account)) {
                requireActivity().startActivityForResult(Intent(requireContext(), PaymentExtensionActivity::class.java)
                    .putExtra("coop.nisc.android.core.Account", account), 121)
            }
        }
    }

    /**
     * Keeps the List parameters free of wildcards for Java implementers.
     */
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
