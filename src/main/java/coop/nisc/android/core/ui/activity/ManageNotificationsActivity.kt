/*
 * Hosts ManageNotificationsFragment and, when the confirmation dialog's yes button is pressed,
 * switches between the advanced and condensed tabs. No and cancel do nothing, and the screen
 * reports a fixed page id.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.fragment.ManageNotificationsFragment

class ManageNotificationsActivity : BaseSinglePaneActivity(R.string.settings_title_manage_notifications), ConfirmationDialogFragment.ConfirmationDialogListener {
    override fun onCreatePane(): Fragment? {
        return ManageNotificationsFragment.create()
    }

    override fun confirmDialogYesClicked(fragmentTag: String?) {
        // The tab host comes from a static accessor on the fragment class, not from the fragment
        // instance shown by this activity.
        val tabHost = ManageNotificationsFragment.getTabHost()

        // Any current tab other than the advanced one, including a null tag, switches to advanced.
        if (tabHost.currentTabTag == ManageNotificationsFragment.ADVANCED_MODE_TAB) {
            tabHost.setCurrentTabByTag(ManageNotificationsFragment.CONDENSED_MODE_TAB)
        } else {
            tabHost.setCurrentTabByTag(ManageNotificationsFragment.ADVANCED_MODE_TAB)
        }
    }

    override fun confirmDialogCanceled(fragmentTag: String?) {}

    override fun confirmDialogNoClicked(fragmentTag: String?) {}

    override fun getPageId(): String? {
        return "manageNotifications"
    }
}
