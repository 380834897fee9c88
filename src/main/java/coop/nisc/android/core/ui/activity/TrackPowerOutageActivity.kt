package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.TmsTrackCommunicationsIssuesFragment

/**
 * Hosts the outage trouble tickets (the TMS tickets the trouble status view model fetches).
 */
class TrackPowerOutageActivity : BaseSinglePaneActivity(R.string.act_title_power_outages) {
    override fun onCreatePane(): Fragment = TmsTrackCommunicationsIssuesFragment()
}
