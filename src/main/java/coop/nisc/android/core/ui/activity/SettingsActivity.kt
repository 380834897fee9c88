/*
 * Lists five settings entries by their string ids and routes each tap through open, which maps the
 * id to the screen it starts. The last entry, like any id not matched, logs out through
 * activityHelper.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import coop.nisc.android.core.R

/**
 * Account settings: change password, notifications, two-factor contacts and logging out.
 */
class SettingsActivity : BaseActivity() {
    /**
     * The row position indexes this list and open matches on these same ids, so an entry added
     * here needs a matching branch in open, or it falls through to logout.
     */
    private val entries = listOf(
        R.string.password_title_change_password,
        R.string.settings_title_manage_notifications,
        R.string.settings_title_edit_settings,
        R.string.act_title_two_factor,
        R.string.act_btn_log_out
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.settings_title)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, entries.map { getString(it) })
        list.setOnItemClickListener { _, _, position, _ -> open(entries[position]) }
        setContentView(list)
    }

    private fun open(entry: Int) {
        when (entry) {
            // The settings title tells the password screen that Back only closes it.
            R.string.password_title_change_password -> startActivity(
                Intent(this, ChangePasswordWhileLoggedInActivity::class.java)
                    .putExtra("coop.nisc.android.core.Title", getString(R.string.settings_title))
            )
            R.string.settings_title_manage_notifications -> startActivity(Intent(this, ManageNotificationsActivity::class.java))
            R.string.settings_title_edit_settings -> startActivity(Intent(this, EditSettingsActivity::class.java))
            R.string.act_title_two_factor -> startActivity(Intent(this, AddTwoFactorAuthActivity::class.java))
            else -> activityHelper.logout(this, false)
        }
    }
}
