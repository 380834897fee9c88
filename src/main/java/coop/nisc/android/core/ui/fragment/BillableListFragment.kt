/*
 * Builds the account list for a picker screen from the arguments that newInstance stores: an
 * optional account list, optional customers, a Configuration and a selectable flag.
 * onCreateDisposables either uses the given accounts or loads them through AccountRetrievalModel.
 * Both paths end in show, which filters the accounts, labels each one and hands the rows to
 * showList. A tap reaches the hosting activity as onAccountSelected with the tapped account.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.util.UtilAccount
import java.io.Serializable

/**
 * Lists the given accounts, or else the member's accounts from AccountRetrievalModel, filtered as the
 * Configuration says. A tap selects an account for the host's Listener. The list always shows every
 * account and neither invoices nor tags, so those options change nothing.
 */
class BillableListFragment : SimplePaneFragment() {

    override fun onCreateDisposables() {
        // A set adapter means show already ran for this view, so returning here avoids a second
        // load and a rebuilt list.
        if (list.adapter != null) return
        val config = requireArguments().getSerializable(CONFIGURATION) as Configuration
        val given = requireArguments().getParcelableArrayList<Account>(ACCOUNTS)
        // Given accounts skip the retrieval. Otherwise the load lambda runs it and turns a null
        // account list into an empty one, so show always gets a list and can show the no-accounts
        // message.
        if (given != null) show(given, config) else load({
            SmartHubToothpick.getInjector().getInstance(AccountRetrievalModel::class.java)
                .getAccounts(config.forceRefresh, false, false, null).accounts ?: ArrayList()
        }) { show(it, config) }
    }

    private fun show(all: List<Account>, config: Configuration) {
        val args = requireArguments()
        val customers = args.getParcelableArrayList<Customer>(CUSTOMERS) ?: ArrayList()
        var accounts = all
        // The filters run in a fixed order: prepaid removal, then the payable check against the
        // customers, then duplicate removal.
        if (!config.includePrepaid) accounts = accounts.filterNot { UtilAccount.isAccountPrepaid(it) }
        if (config.showOnlyPayable) accounts = UtilAccount.getActiveAccountsWithBalance(accounts, customers)
        // distinctBy keeps the first account for each number, so accounts A(1), B(2), C(1) become
        // A, B.
        if (!config.showDuplicateAccounts) accounts = accounts.distinctBy { it.summary.id.acctNbr }
        message.text = if (accounts.isEmpty()) getString(R.string.fragment_no_accounts) else ""
        // The cast runs as soon as the list is shown, so the host must implement Listener even
        // when SELECTABLE is false.
        val listener = activity as Listener
        // Row positions index the filtered accounts, the same list that is mapped to labels, so a
        // tap returns the account shown at that row; taps do nothing unless SELECTABLE was true.
        showList(accounts.map {
            val numberAndAddress = UtilAccount.buildAccountNumber(it) + "\n" + UtilAccount.buildAddress(it)
            // Rows have two lines, number and address, or three with the customer name first; a
            // null name gives an empty first line rather than the text null.
            if (config.showOnlyAccountNumberAndAddress) numberAndAddress else it.detail.custName.orEmpty() + "\n" + numberAndAddress
        }) { if (args.getBoolean(SELECTABLE)) listener.onAccountSelected(accounts[it]) }
    }

    /**
     * Copies the builder's values once. It is Serializable so it can travel in the arguments
     * bundle and survive recreation.
     */
    class Configuration private constructor(builder: Builder) : Serializable {
        val showOnlyPayable = builder.showOnlyPayable
        val includePrepaid = builder.includePrepaid
        val forceRefresh = builder.forceRefresh
        val showDuplicateAccounts = builder.showDuplicateAccounts
        val showOnlyAccountNumberAndAddress = builder.showOnlyAccountNumberAndAddress

        class Builder {
            internal var showOnlyPayable = false
            /**
             * Prepaid accounts are kept unless a caller turns this off.
             */
            internal var includePrepaid = true
            internal var forceRefresh = false
            internal var showDuplicateAccounts = false
            internal var showOnlyAccountNumberAndAddress = false

            fun showAllAccounts(@Suppress("UNUSED_PARAMETER") value: Boolean) = this
            fun showOnlyPayable(value: Boolean) = apply { showOnlyPayable = value }
            fun includePrepaid(value: Boolean) = apply { includePrepaid = value }
            fun forceRefresh(value: Boolean) = apply { forceRefresh = value }
            fun includeInvoices(@Suppress("UNUSED_PARAMETER") value: Boolean) = this
            fun includeInactiveAccounts(@Suppress("UNUSED_PARAMETER") value: Boolean) = this
            fun showTags(@Suppress("UNUSED_PARAMETER") value: Boolean) = this
            fun showDuplicateAccounts(value: Boolean) = apply { showDuplicateAccounts = value }
            fun showOnlyAccountNumberAndAddress(value: Boolean) = apply { showOnlyAccountNumberAndAddress = value }
            fun build() = Configuration(this)
        }
    }

    interface Listener {
        fun onAccountSelected(vararg account: Account?)
        fun onInvoiceSelected(invoice: Invoice?, customer: Customer?, miscellaneousAccountID: String?)
    }

    companion object {
        private const val ACCOUNTS = "accounts"
        private const val CUSTOMERS = "customers"
        private const val CONFIGURATION = "configuration"
        private const val SELECTABLE = "selectable"

        @JvmStatic
        fun newInstance(accounts: ArrayList<Account>?, customers: ArrayList<Customer>?, configuration: Configuration,
                        selectable: Boolean, @Suppress("UNUSED_PARAMETER") multiSelect: Boolean): BillableListFragment =
            BillableListFragment().apply {
                // Null account or customer lists are stored as null, which makes the fragment load
                // accounts and treat the customers as empty.
                arguments = Bundle().apply {
                    putParcelableArrayList(ACCOUNTS, accounts)
                    putParcelableArrayList(CUSTOMERS, customers)
                    putSerializable(CONFIGURATION, configuration)
                    putBoolean(SELECTABLE, selectable)
                }
            }
    }
}
