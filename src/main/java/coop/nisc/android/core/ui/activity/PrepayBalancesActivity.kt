/*
 * Reuses the parent's account list and location rows, and adds a single non-selectable header
 * above them with one balance line per account.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCurrency

/**
 * The prepaid accounts in extra "…AccountList" with their balances; a tap opens the account's history.
 */
class PrepayBalancesActivity : SelectAccountForPrepaidHistoryActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.act_title_prepay_balances)
        list.addHeaderView(TextView(this).apply {
            setPadding(32, 32, 32, 32)
            // Lines follow the extra's account order, each pairing an account number with its
            // summary's total due formatted as currency. No accounts gives an empty header.
            text = accounts.joinToString("\n") {
                getString(R.string.billpay_prepaid_balance, UtilAccount.buildAccountNumber(it), UtilCurrency.formatCurrency(it.summary.totalDue))
            }
        }, null, false)
    }
}
