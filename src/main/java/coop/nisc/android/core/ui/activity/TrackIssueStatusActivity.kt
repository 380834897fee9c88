package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.TrackIssueStatusFragment

/**
 * Hosts the menu of issue trackers: power outages, communications issues and service requests, as the provider's
 * settings allow.
 */
class TrackIssueStatusActivity : BaseSinglePaneActivity(R.string.act_title_track_issues) {
    override fun onCreatePane(): Fragment {
        val settings = coopSettings
        return TrackIssueStatusFragment.create(settings?.showOutageContactOption == true,
            settings?.showCommunicationContactOption == true, settings?.showServiceRequests == true)
    }
}
