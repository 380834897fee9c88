/*
 * Shows TMS communication trouble tickets split into pending and past tabs, on top of the shared
 * communications-issues fragment. Tickets arrive through the TroubleStatusViewModel's live TMS
 * data or are restored from saved state, and are kept in troubleTickets. setTickets copies them
 * into the two lists that the tab predicates and bindServiceRequests read. A fetch starts only
 * when nothing was restored, and the current tab tag decides which list the adapter shows.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.trouble.TmsPendingAndPastTroubleTickets
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket
import coop.nisc.android.core.ui.adapter.TmsCommunicationIssueAdapter
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TroubleStatusViewModel

class TmsTrackCommunicationsIssuesFragment : TrackCommunicationsIssuesFragment() {

    private val TMS_TROUBLE_TICKETS = "tmsTroubleTickets"
    private var troubleTickets: TmsPendingAndPastTroubleTickets? = null
    private lateinit var pendingCommunicationIssues: ArrayList<TmsTroubleTicket>
    private lateinit var pastCommunicationIssues: ArrayList<TmsTroubleTicket>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before super.onCreate so it is already true while the base class runs
        // its own creation logic.
        tmsIssues = true
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showLoadingView()
        savedInstanceState?.run {
            troubleTickets = getParcelable(TMS_TROUBLE_TICKETS)
            troubleTickets?.run {
                setupTabHost()
                // Restored tickets rebuild the tabs right away and reselect the tab saved under
                // selectedTab, without reloading.
                tabHost.setCurrentTabByTag(savedInstanceState.getString("selectedTab"))
            }
        }
    }

    override fun onCreateDisposables() {
        // Null means neither a restore nor an earlier load supplied tickets, so only then is a new
        // request made.
        if (troubleTickets == null) {
            updateTroubleStatus()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        troubleTickets?.run {
            outState.putParcelable(TMS_TROUBLE_TICKETS, troubleTickets)
        }
    }

    override fun bindServiceRequests() {
        context?.let { con ->
            when (tabHost.currentTabTag == PENDING_ISSUES_IDENTIFIER) {
                // Both lists are lateinit, so this throws if setTickets has not run yet; an
                // unknown or null tab tag falls through to the past list.
                true -> communicationIssuesContainer.adapter = TmsCommunicationIssueAdapter(con, pendingCommunicationIssues)
                false -> communicationIssuesContainer.adapter = TmsCommunicationIssueAdapter(con, pastCommunicationIssues)
            }
        }
    }

    override fun setupObserver() {
        troubleStatusViewModel = ViewModelProviders.of(this).get(TroubleStatusViewModel::class.java)
        // The three callbacks handle delivered tickets, a failure, and the remaining loading
        // state. The failure branch hides the resolve-service alert and shows the error message
        // instead of the tabs.
        troubleStatusViewModel.liveTmsTickets.observe(this, LoadableResourceObserver(
            { tickets ->
                removeLoadingView()
                troubleTickets = tickets
                setupTabHost()
                loaded = true
            },
            { ex ->
                removeLoadingView()
                Logger.e(javaClass, ex?.message, ex)
                resolveServiceAlert.visibility = View.GONE
                removeLoadingView()
                showErrorLoadingIssues()
            },
            {
                showLoadingView()
                loaded = false
            }
        ))
    }

    override fun setTickets() {
        // A missing ticket set leaves both lists empty, which makes noIssues true. With 2 pending
        // and 0 past tickets, shouldHideTabHost and pendingOnly are true, while noIssues and
        // pendingAndPastIssues are false.
        pendingCommunicationIssues = troubleTickets?.pendList ?: ArrayList()
        pastCommunicationIssues = troubleTickets?.pastList ?: ArrayList()
    }

    private fun shouldHideTabHost(pendingCommunicationIssues: ArrayList<TmsTroubleTicket>, pastCommunicationIssues: ArrayList<TmsTroubleTicket>): Boolean {
        return pendingCommunicationIssues.isEmpty() || pastCommunicationIssues.isEmpty()
    }

    override fun shouldHideTabHost(): Boolean {
        return shouldHideTabHost(pendingCommunicationIssues, pastCommunicationIssues)
    }

    override fun noIssues(): Boolean {
        return pendingCommunicationIssues.isEmpty() && pastCommunicationIssues.isEmpty()
    }

    override fun pendingAndPastIssues(): Boolean {
        return pendingCommunicationIssues.isNotEmpty() && pastCommunicationIssues.isNotEmpty()
    }

    override fun pendingOnly(): Boolean {
        return pendingCommunicationIssues.isNotEmpty() && pastCommunicationIssues.isEmpty()
    }
}
