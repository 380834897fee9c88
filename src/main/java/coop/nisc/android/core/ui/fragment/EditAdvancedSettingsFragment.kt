package coop.nisc.android.core.ui.fragment

/**
 * Turns the advanced-mode notifications on or off.
 */
class EditAdvancedSettingsFragment :
    EditNotificationSettingsFragment(ManageNotificationsFragment.ADVANCED_MODE_TAB, "editAdvancedSettings")
