/*
 * Edits the payment reminder category; TAG names its success dialog.
 */
package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderNotification

/**
 * Turns payment reminder notifications on or off.
 */
class EditPaymentReminderSettingsFragment : EditNotificationSettingsFragment(PaymentReminderNotification.TAG, TAG) {
    companion object {
        const val TAG = "editPaymentReminderSettings"
    }
}
