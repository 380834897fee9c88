/*
 * Picks the notification settings editor to show from the "currentTab" string in the
 * "notificationInfo" bundle extra. When the save dialog is dismissed, it turns that dialog's tag
 * into a result code for the calling screen.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.intent.ResultCode
import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderNotification
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageNotification
import coop.nisc.android.core.pojo.messenger.notification.PrepaidNotification
import coop.nisc.android.core.ui.fragment.EditAdvancedSettingsFragment
import coop.nisc.android.core.ui.fragment.EditCondensedSettingsFragment
import coop.nisc.android.core.ui.fragment.EditPaymentReminderSettingsFragment
import coop.nisc.android.core.ui.fragment.EditPowerUsageFragment
import coop.nisc.android.core.ui.fragment.EditPrepaidBalanceSettingsFragment
import coop.nisc.android.core.ui.fragment.ManageNotificationsFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment

class EditSettingsActivity : BaseSinglePaneActivity(R.string.settings_title_edit_settings), MessageDialogFragment.MessageDialogListener {
    override fun onCreatePane(): Fragment? {
        val notificationInfo = intent.getBundleExtra("notificationInfo")

        // A missing bundle or key becomes an empty string, which matches no tag and falls through
        // to the advanced settings editor.
        val selectedTagTab = notificationInfo?.getString("currentTab") ?: ""

        // For example, currentTab equal to PrepaidNotification.TAG gives
        // EditPrepaidBalanceSettingsFragment. Any unrecognised value gives
        // EditAdvancedSettingsFragment.
        return when (selectedTagTab) {
            PaymentReminderNotification.TAG -> EditPaymentReminderSettingsFragment()
            PrepaidNotification.TAG -> EditPrepaidBalanceSettingsFragment()
            PowerUsageNotification.TAG -> EditPowerUsageFragment()
            ManageNotificationsFragment.CONDENSED_MODE_TAB -> EditCondensedSettingsFragment()
            else -> EditAdvancedSettingsFragment()
        }
    }

    override fun messageDialogDismissed(tag: String?) {
        // Power usage is matched against the fragment's class simple name, while the others are
        // matched against TAG constants. Any other tag, including null, sets the normal save
        // result, so every dismissal sets some result.
        if (tag == EditPaymentReminderSettingsFragment.TAG) {
            setResult(ResultCode.MANAGE_NOTIFICATIONS_PAYMENT_REMINDER_SAVE_SUCCESS)
        } else if (tag == EditPrepaidBalanceSettingsFragment.TAG) {
            setResult(ResultCode.MANAGE_NOTIFICATIONS_PREPAID_SAVE_SUCCESS)
        } else if (tag == EditPowerUsageFragment::class.java.simpleName) {
            setResult(ResultCode.MANAGE_NOTIFICATIONS_POWER_USAGE_SAVE_SUCCESS)
        } else {
            setResult(ResultCode.MANAGE_NOTIFICATIONS_NORMAL_SAVE_SUCCESS)
        }
    }
}
