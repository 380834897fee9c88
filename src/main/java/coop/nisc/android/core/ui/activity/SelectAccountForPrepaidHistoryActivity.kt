package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.util.UtilAccount

/**
 * Lists the prepaid accounts in extra "…AccountList" (absent means none); a tap opens that
 * account's prepaid history.
 */
open class SelectAccountForPrepaidHistoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.account_title_select_account)
        val accounts: List<Account> = intent.getParcelableArrayListExtra<Account>("coop.nisc.android.core.AccountList") ?: emptyList()
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, accounts.map { UtilAccount.buildAccountNumber(it) })
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, PrepaidHistoryActivity::class.java).putExtra("coop.nisc.android.core.Account", accounts[position]))
        }
        setContentView(list)
    }
}
