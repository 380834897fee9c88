package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.pojo.messenger.notification.PowerUsageNotification

/**
 * Turns power usage notifications on or off; its success dialog is tagged with the class name.
 */
class EditPowerUsageFragment : EditNotificationSettingsFragment(PowerUsageNotification.TAG, "EditPowerUsageFragment")
