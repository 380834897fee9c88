/*
 * Lists the user's accounts so one can be picked, then opens the document vault for that account.
 * The list shows all accounts, including prepaid and inactive ones, and leaves out invoices, tags
 * and duplicates. Each row shows only the account number and address. Selecting an invoice does
 * nothing.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.ui.fragment.BillableListFragment

class SelectAccountForDocumentsActivity : BaseSinglePaneActivity(R.string.account_title_select_account), BillableListFragment.Listener {

    override fun onCreatePane(): Fragment {
        return BillableListFragment.newInstance(
                null, null,
                BillableListFragment.Configuration.Builder()
                        .showAllAccounts(true)
                        .showOnlyPayable(false)
                        .includePrepaid(true)
                        .forceRefresh(false)
                        .includeInvoices(false)
                        .includeInactiveAccounts(true)
                        .showTags(false)
                        .showDuplicateAccounts(false)
                        .showOnlyAccountNumberAndAddress(true)
                        .build(),
                true, false)
    }

    override fun onAccountSelected(vararg account: Account?) {
        val intent = Intent(this, DocumentVaultActivity::class.java)
        // Only the first vararg entry is forwarded; a call with no accounts would throw an index
        // error.
        intent.putExtra("selectedAccount", account[0])
        // The document vault screen gets its title from the coop's customer documents title under
        // the shared Title extra key.
        intent.putExtra("coop.nisc.android.core.Title", coopSettings.customerDocumentsTitle)
        startActivity(intent)
    }

    override fun onInvoiceSelected(invoice: Invoice?, customer: Customer?, miscellaneousAccountID: String?) {}
}
