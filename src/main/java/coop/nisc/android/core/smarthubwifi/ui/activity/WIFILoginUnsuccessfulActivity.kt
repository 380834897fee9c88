/*
 * Shows a WIFILoginUnsuccessfulFragment as the single pane and passes its non-member login result
 * on to activityHelper.wifiNonMemberLogin.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFILoginUnsuccessfulFragment
import coop.nisc.android.core.ui.activity.BaseSinglePaneActivity

class WIFILoginUnsuccessfulActivity: BaseSinglePaneActivity(), WIFILoginUnsuccessfulFragment.NonMemberLoginListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the logged-out flag is already set when the base
        // activity's own creation runs.
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment {
        return WIFILoginUnsuccessfulFragment()
    }

    override fun loginSuccessful(subscribers: List<Subscriber>) {
        // The fragment calls this through NonMemberLoginListener once a non-member login returns
        // its subscribers.
        activityHelper.wifiNonMemberLogin(subscribers)
    }
}
