/*
 * Offers up to three issue-tracking entries (power outages, communications issues and service
 * requests), each opening its own tracking activity. The create factory stores which entries to
 * show in the fragment arguments, and onCreate copies them into the flags. onCreateView then hides
 * every entry whose flag is false before wiring the click handlers.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.ServiceRequestActivity
import coop.nisc.android.core.ui.activity.TrackCommunicationsIssueActivity
import coop.nisc.android.core.ui.activity.TrackPowerOutageActivity

class TrackIssueStatusFragment : BaseFragment() {

    private var showOutageOption = false
    private var showCommunicationOption = false
    private var showServiceRequest = false
    private lateinit var communications: LinearLayout
    private lateinit var powerOutage: LinearLayout
    private lateinit var serviceRequest: LinearLayout

    companion object {
        /**
         * Flags go into the arguments bundle rather than constructor parameters, so the system can
         * restore them when it recreates the fragment.
         */
        fun create(showOutageOption: Boolean, showCommunicationOption: Boolean, showServiceRequest: Boolean): TrackIssueStatusFragment {
            val fragment = TrackIssueStatusFragment()
            val args = Bundle()
            args.putBoolean("showOutageContactOption", showOutageOption)
            args.putBoolean("showCommunicationContactOption", showCommunicationOption)
            args.putBoolean("showServiceRequests", showServiceRequest)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the flags keep their false defaults, and an absent key makes
        // getBoolean return false, so that entry is hidden.
        arguments?.let { bundle ->
            showOutageOption = bundle.getBoolean("showOutageContactOption")
            showCommunicationOption = bundle.getBoolean("showCommunicationContactOption")
            showServiceRequest = bundle.getBoolean("showServiceRequests")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_track_issue_status, container, false)

        powerOutage = view.findViewById(R.id.power_outage_container)
        communications = view.findViewById(R.id.communications_container)
        serviceRequest = view.findViewById(R.id.service_request_container)

        // These checks only hide an entry; a shown entry keeps the visibility set in the layout.
        if (!showOutageOption) {
            powerOutage.visibility = View.GONE
        }

        if (!showCommunicationOption) {
            communications.visibility = View.GONE
        }

        if (!showServiceRequest) {
            serviceRequest.visibility = View.GONE
        }

        // Listeners are attached only after the views are looked up, because addListeners uses the
        // lateinit fields.
        addListeners()

        return view
    }

    private fun addListeners() {
        powerOutage.setOnClickListener {
            val intent = Intent(activity, TrackPowerOutageActivity::class.java)
            // Launching through the host activity with request code 0 sends the result to the
            // activity's onActivityResult, not to this fragment's. If the fragment is detached,
            // activity is null and the tap does nothing.
            activity?.startActivityForResult(intent, 0)
        }

        communications.setOnClickListener {
            val intent = Intent(activity, TrackCommunicationsIssueActivity::class.java)
            activity?.startActivityForResult(intent, 0)
        }

        serviceRequest.setOnClickListener {
            val intent = Intent(activity, ServiceRequestActivity::class.java)
            activity?.startActivityForResult(intent, 0)
        }
    }
}
