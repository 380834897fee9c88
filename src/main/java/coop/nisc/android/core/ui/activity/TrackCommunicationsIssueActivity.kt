package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.TmsTrackCommunicationsIssuesFragment

/**
 * Hosts the communications trouble tickets (the TMS issue tracker).
 */
class TrackCommunicationsIssueActivity : BaseSinglePaneActivity(R.string.act_title_communications_issues) {
    override fun onCreatePane(): Fragment = TmsTrackCommunicationsIssuesFragment()
}
