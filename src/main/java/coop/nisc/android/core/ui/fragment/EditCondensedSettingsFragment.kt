package coop.nisc.android.core.ui.fragment

/**
 * Turns the condensed-mode notifications on or off.
 */
class EditCondensedSettingsFragment :
    EditNotificationSettingsFragment(ManageNotificationsFragment.CONDENSED_MODE_TAB, "editCondensedSettings")
