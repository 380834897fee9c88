/*
 * Shows one row per service location of each account, flattened in account order, through
 * LocationAdapter. The accounts and list fields are filled in onCreate and left protected for a
 * subclass that builds on them after super.onCreate.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.adapter.LocationAdapter

/**
 * Lists the service locations of the prepaid accounts in extra "…AccountList" (absent means none);
 * a tap opens that account's prepaid history.
 */
open class SelectAccountForPrepaidHistoryActivity : BaseActivity() {
    protected lateinit var accounts: List<Account>
    protected lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.account_title_select_account)
        accounts = intent.getParcelableArrayListExtra<Account>("coop.nisc.android.core.AccountList") ?: emptyList()
        list = ListView(this)
        list.adapter = LocationAdapter(this, ArrayList(), false, false, true).apply {
            items = accounts.flatMap { account -> account.detail.servLocs.map { LocationAdapter.ServiceLocationAndAccount(account, it) } }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            val row = list.getItemAtPosition(position) as? LocationAdapter.ServiceLocationAndAccount ?: return@setOnItemClickListener
            startActivity(Intent(this, PrepaidHistoryActivity::class.java).putExtra("coop.nisc.android.core.Account", row.account))
        }
        setContentView(list)
    }
}
