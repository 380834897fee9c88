/*
 * Base for screens that toggle one notification category; subclasses fix the default category and
 * the dialog tag. On first creation, onCreateDisposables reads the current state through
 * NotificationProvider.isNotificationEnabled and sets the toggle. Save sends the toggle's state
 * with setNotificationEnabled, then shows a success dialog or a generic error.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.provider.NotificationProvider

/**
 * Turns one notification category (argument "category", else [defaultCategory]) on or off. Save
 * stores the choice; its success dialog, tagged [successTag], finishes the host when dismissed.
 */
abstract class EditNotificationSettingsFragment(private val defaultCategory: String, private val successTag: String) : SimplePaneFragment() {

    /**
     * Read on each use, so an argument, when present, overrides the default for both the fetch and
     * the save.
     */
    private val category get() = arguments?.getString("category") ?: defaultCategory

    private var loaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With saved state, loaded starts true and the fetch is skipped, so the toggle keeps its
        // restored state instead of being overwritten by the server value.
        loaded = savedInstanceState != null
        toggle.visibility = View.VISIBLE
        toggle.text = getString(R.string.fragment_notifications_enabled)
        button(0, getString(R.string.fragment_save)) {
            val enabled = toggle.isChecked
            load({ SmartHubToothpick.getInjector().getInstance(NotificationProvider::class.java).setNotificationEnabled(category, enabled) }) { saved ->
                if (saved) {
                    MessageDialogFragment.Builder(getString(R.string.generic_dialog_title_success),
                        getString(R.string.fragment_settings_saved)).finishActivityOnDismiss(true).build()
                        .show(parentFragmentManager, successTag)
                } else {
                    showError(getString(R.string.fragment_error_generic))
                }
            }
        }
    }

    override fun onCreateDisposables() {
        if (!loaded) {
            load({ SmartHubToothpick.getInjector().getInstance(NotificationProvider::class.java).isNotificationEnabled(category) }) {
                // Set on arrival so that later onCreateDisposables calls for this view do not
                // fetch again.
                loaded = true
                toggle.isChecked = it
            }
        }
    }
}
