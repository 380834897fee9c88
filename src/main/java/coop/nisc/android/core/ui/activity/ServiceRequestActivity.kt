/*
 * Supplies the fragment from ServiceRequestFragment.create as the single pane, under the service
 * requests title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ServiceRequestFragment

/**
 * Hosts the member's service requests.
 */
class ServiceRequestActivity : BaseSinglePaneActivity(R.string.act_title_service_requests) {
    override fun onCreatePane(): Fragment = ServiceRequestFragment.create()
}
