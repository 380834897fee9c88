/*
 * Provides the shared screen for communications trouble tickets: a tab host with two tabs, a
 * ticket list, a message line and an alert view, while subclasses supply the data and rules
 * through the abstract methods. onCreate registers the subclass's observer before any view exists.
 * updateTroubleStatus asks the view model for TMS tickets only when tmsIssues is set. setupTabHost
 * loads the tickets, sets the empty message, adds the tabs once, selects a tab and binds the list,
 * and each later tab change binds the list again.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.widget.CustomTabHost
import coop.nisc.android.core.viewmodel.TroubleStatusViewModel

/**
 * Communications trouble tickets in a pending and a past tab. The tabs are hidden when only one
 * list has tickets; subclasses supply the tickets, the list predicates and the binding.
 */
abstract class TrackCommunicationsIssuesFragment : BaseFragment() {

    /** Set by a subclass before super.onCreate when its tickets come from TMS. */
    protected var tmsIssues = false
    protected var loaded = false

    /**
     * This class never assigns it, so a subclass must set it before updateTroubleStatus runs with
     * tmsIssues true.
     */
    protected lateinit var troubleStatusViewModel: TroubleStatusViewModel
    protected lateinit var tabHost: CustomTabHost
    protected lateinit var communicationIssuesContainer: RecyclerView
    protected lateinit var resolveServiceAlert: View
    private lateinit var issuesMessage: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupObserver runs before onCreateView, so the lateinit views are not yet set at this
        // point, and touching them here would throw.
        setupObserver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_track_communications_issues, container, false)
        resolveServiceAlert = root.findViewById(R.id.resolve_service_alert)
        issuesMessage = root.findViewById(R.id.issues_message)
        tabHost = root.findViewById(R.id.communications_tabhost)
        communicationIssuesContainer = root.findViewById(R.id.communication_issues_container)
        // The list runs vertically, one ticket per row.
        communicationIssuesContainer.layoutManager = LinearLayoutManager(context)
        // setup() has to run before setupTabHost adds any tab.
        tabHost.setup()
        // Each tab change binds the list again for the newly current tab.
        tabHost.setListener(object : CustomTabHost.TabHostListener {
            override fun onTabChange() {
                bindServiceRequests()
            }
        })
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The tab host exists only after onCreateView, so without a view no tab tag is saved.
        if (view != null) {
            outState.putString("selectedTab", tabHost.currentTabTag)
        }
    }

    /** Starts the ticket fetch; the observer from setupObserver receives the result. */
    fun updateTroubleStatus() {
        // Without tmsIssues nothing is fetched and the observer receives nothing new.
        if (tmsIssues) {
            troubleStatusViewModel.fetchTmsTickets(accountRepository.getAccounts(null))
        }
    }

    open fun setupTabHost() {
        setTickets()
        // setTickets runs even without a context; the view work after it needs one to build tab
        // content.
        val ctx = context ?: return
        // The message line is reset to the no-issues text on every call, which also replaces an
        // earlier loading-error text.
        issuesMessage.visibility = if (noIssues()) View.VISIBLE else View.GONE
        issuesMessage.setText(R.string.fragment_no_communications_issues)
        // Tabs are added only on the first call, so calling again after new tickets does not
        // duplicate them.
        if (tabHost.tabWidget.childCount == 0) {
            for ((tag, title) in listOf(PENDING_ISSUES_IDENTIFIER to R.string.fragment_pending_issues,
                    PAST_ISSUES_IDENTIFIER to R.string.fragment_past_issues)) {
                // Each tab's content is an empty view; the tickets appear in
                // communicationIssuesContainer, which bindServiceRequests fills.
                tabHost.addTab(tabHost.newTabSpec(tag)
                    .setIndicator(tabHost.getCustomView(getString(title)))
                    .setContent(CustomTabHost.EmptyTabFactory(ctx)))
            }
        }
        tabHost.tabWidget.visibility = if (shouldHideTabHost()) View.GONE else View.VISIBLE
        // When both lists have tickets the current tab is left as it is. Otherwise the tab with
        // tickets is selected: pendingOnly true selects pending, and false selects past.
        if (!pendingAndPastIssues()) {
            tabHost.setCurrentTabByTag(if (pendingOnly()) PENDING_ISSUES_IDENTIFIER else PAST_ISSUES_IDENTIFIER)
        }
        // This bind is needed even when no tab change fires, for example when the selected tab was
        // already current.
        bindServiceRequests()
    }

    /**
     * Uses the same message line that setupTabHost uses for the empty state, so the next
     * setupTabHost call puts the no-issues text back.
     */
    fun showErrorLoadingIssues() {
        issuesMessage.visibility = View.VISIBLE
        issuesMessage.setText(R.string.fragment_error_loading_issues)
    }

    abstract fun bindServiceRequests()

    abstract fun setupObserver()

    abstract fun setTickets()

    abstract fun shouldHideTabHost(): Boolean

    abstract fun noIssues(): Boolean

    abstract fun pendingAndPastIssues(): Boolean

    abstract fun pendingOnly(): Boolean

    companion object {
        const val PENDING_ISSUES_IDENTIFIER = "pendingIssues"
        const val PAST_ISSUES_IDENTIFIER = "pastIssues"
    }
}
