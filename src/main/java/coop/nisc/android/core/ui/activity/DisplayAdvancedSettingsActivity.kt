package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.EditAdvancedSettingsFragment

/**
 * Shows the advanced notification settings of the category passed as extra "category"; the
 * extras are handed to the pane as its arguments.
 */
class DisplayAdvancedSettingsActivity : BaseSinglePaneActivity(R.string.settings_title_edit_settings) {
    override fun onCreatePane(): Fragment {
        val fragment = EditAdvancedSettingsFragment()
        fragment.arguments = intent.extras
        return fragment
    }
}
