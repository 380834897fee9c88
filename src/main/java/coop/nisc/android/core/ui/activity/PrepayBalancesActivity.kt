package coop.nisc.android.core.ui.activity

import android.os.Bundle
import coop.nisc.android.core.R

/**
 * The prepaid accounts in extra "…AccountList"; a tap opens the account's balance and history.
 */
class PrepayBalancesActivity : SelectAccountForPrepaidHistoryActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.act_title_prepay_balances)
    }
}
