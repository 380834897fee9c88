package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.pojo.messenger.notification.PrepaidNotification

/**
 * Turns prepaid balance notifications on or off.
 */
class EditPrepaidBalanceSettingsFragment : EditNotificationSettingsFragment(PrepaidNotification.TAG, TAG) {
    companion object {
        const val TAG = "editPrepaidBalanceSettings"
    }
}
