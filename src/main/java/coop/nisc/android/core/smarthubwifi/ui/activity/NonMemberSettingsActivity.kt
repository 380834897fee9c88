package coop.nisc.android.core.smarthubwifi.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.fragment.NonMemberSettingsFragment
import coop.nisc.android.core.ui.activity.BaseSinglePaneActivity

/**
 * Settings for a Wi-Fi non-member: about, privacy policy, acknowledgements and version.
 */
class NonMemberSettingsActivity : BaseSinglePaneActivity(R.string.wifi_non_member_settings_title) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-member has no SmartHub sign-in.
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment {
        return NonMemberSettingsFragment()
    }
}
