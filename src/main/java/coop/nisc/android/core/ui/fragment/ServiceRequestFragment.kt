/*
 * Shows a customer's service requests in two groups, open or pending and past, either as two tabs
 * or as one list under a header. onCreateView either restores the full list from saved state or
 * starts a fetch through ConvergedContactUsViewModel. Both paths call sortServiceRequests before
 * setupTabHost, because setupTabHost reads the two lists that sorting fills. A single RecyclerView
 * is reused, and its adapter is replaced whenever the visible group changes. The full list, the
 * current tab tag and the loaded flag go into the saved state, so a recreated fragment that
 * already holds the list skips the fetch.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.adapter.ServiceRequestsAdapter
import coop.nisc.android.core.ui.widget.CustomTabHost
import coop.nisc.android.core.viewmodel.ConvergedContactUsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import java.util.Collections
import javax.inject.Inject

class ServiceRequestFragment : BaseFragment() {
    @Inject
    lateinit var preferenceManager: PreferenceManager

    /**
     * Read in onCreateView and passed, with the stored email, to the view model's fetch.
     */
    private lateinit var accounts: ArrayList<Account>

    private lateinit var tabHost: CustomTabHost
    private lateinit var noIssues: View
    private lateinit var serviceRequestHeader: TextView
    private lateinit var serviceRequestContainer: RecyclerView
    private lateinit var limitedHistoryAlertContainer: View
    private lateinit var limitedHistoryAlertTextView: TextView

    /**
     * Null means the requests are not yet known, and onCreateView uses that to choose between
     * restoring and fetching.
     */
    private var allServiceRequests: ArrayList<ServiceRequest>? = null
    /**
     * This and pastServiceRequests are assigned only in sortServiceRequests, so reading them
     * before it has run throws UninitializedPropertyAccessException.
     */
    private lateinit var openAndPendingServiceRequests: ArrayList<ServiceRequest>
    private lateinit var pastServiceRequests: ArrayList<ServiceRequest>

    /**
     * Set true only after a successful fetch and back to false by the loading callback; onResume
     * and the saved state both rely on it.
     */
    private var loaded: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout =
            inflater.inflate(R.layout.track_service_request, container, false)

        tabHost = layout.findViewById(R.id.tabhost)
        noIssues = layout.findViewById(R.id.no_issues)
        serviceRequestHeader = layout.findViewById(R.id.service_request_header)
        serviceRequestContainer = layout.findViewById(R.id.service_request_container)
        limitedHistoryAlertContainer = layout.findViewById(R.id.limited_history_alert)
        limitedHistoryAlertTextView = layout.findViewById(R.id.limited_history_alert_text)
        val layoutManager = LinearLayoutManager(context)
        serviceRequestContainer.layoutManager = layoutManager
        serviceRequestContainer.itemAnimator = DefaultItemAnimator()
        val dividerDecor =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        serviceRequestContainer.addItemDecoration(
            dividerDecor
        )

        accounts = accountRepository.getAccounts(null)

        // A missing or null saved tab tag falls back to the pending tab.
        if (savedInstanceState != null) {
            allServiceRequests =
                savedInstanceState.getParcelableArrayList(ALL_SERVICE_REQUESTS)
            selectedTab =
                savedInstanceState.getString(SELECTED_TAB, PENDING_REQUESTS_IDENTIFIER)
            loaded = savedInstanceState.getBoolean(LOADED)
        }

        if (coopConfiguration.settings.isLargeOutageEvent) {
            limitedHistoryAlertContainer.visibility = View.VISIBLE
            limitedHistoryAlertTextView.text =
                coopConfiguration.settings.outageLimitedHistoryMessage
        }

        // A restored list is reused as is; otherwise the loading view stays up until the observer
        // reports a result.
        if (allServiceRequests != null) {
            sortServiceRequests()
            setupTabHost()
        } else {
            showLoadingView()
            getServiceRequests()
        }

        return layout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(
            ALL_SERVICE_REQUESTS,
            allServiceRequests
        )
        // The tag is null when no tabs were added, which is the single-list case, and restoring
        // then falls back to the pending tag.
        outState.putString(SELECTED_TAB, tabHost.currentTabTag)
        outState.putBoolean(LOADED, loaded)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the loading state on resume, so a fetch that is still running keeps its
        // spinner.
        if (loaded) {
            removeLoadingView()
        } else {
            showLoadingView()
        }
    }

    /**
     * The first callback copies non-null data into a fresh list, then sorts, builds the tabs and
     * clears the loading view; null data leaves the spinner showing. The second callback shows a
     * blocking error dialog, and the third shows the spinner and clears loaded.
     */
    fun getServiceRequests() {
        val convergedContactUsViewModel =
            ViewModelProviders.of(this).get(ConvergedContactUsViewModel::class.java)

        convergedContactUsViewModel.liveServiceRequestData.observe(
            this,
            LoadableResourceObserver(
                {
                    it?.let {
                        allServiceRequests = ArrayList()
                        allServiceRequests?.addAll(it)
                        sortServiceRequests()
                        setupTabHost()
                        removeLoadingView()
                        loaded = true
                    }
                },
                {
                    showErrorLoadingData()
                },
                {
                    showLoadingView()
                    loaded = false
                })
        )
        // The email comes from provider preferences, and an empty string is used when it is absent
        // or null.
        convergedContactUsViewModel.getServiceRequests(
            preferenceManager.providerPreferences.getString(
                "email",
                ""
            ) ?: "", accounts
        )
    }

    /**
     * Status codes are compared exactly and case-sensitively, and any other status, null included,
     * counts as open. For example, statuses Completed, Open and Closed give two past requests and
     * one open request.
     */
    private fun sortServiceRequests() {
        pastServiceRequests = ArrayList()
        openAndPendingServiceRequests = ArrayList()
        allServiceRequests?.forEach {
            if (it.soStatCd == COMPLETED || it.soStatCd == CANCELED || it.soStatCd == CLOSED) {
                pastServiceRequests.add(it)
            } else {
                openAndPendingServiceRequests.add(it)
            }
        }
        // Both lists are sorted newest first
        Collections.sort(pastServiceRequests) { p1, p2 ->
            p2.soCloseDt!!.compareTo(p1.soCloseDt!!)
        }
        Collections.sort(openAndPendingServiceRequests) { p1, p2 ->
            p2.soOpenDt.compareTo(p1.soOpenDt)
        }
    }

    /**
     * Each call builds a new adapter; isPast tells the adapter which group it shows. Nothing is
     * bound while the fragment has no context.
     */
    private fun bindServiceRequests(
        serviceRequests: ArrayList<ServiceRequest>,
        isPast: Boolean
    ) {
        context?.let { ctx ->
            val serviceRequestsAdapter =
                ServiceRequestsAdapter(
                    serviceRequests,
                    isPast,
                    ctx
                )
            serviceRequestContainer.adapter = serviceRequestsAdapter
        }
    }

    /**
     * With both groups present, tabs are shown; with one group, that group is shown under a header
     * with padding cleared. For example, 3 open and 0 past give the header "Pending Requests" and
     * no tabs. With neither group, the no-issues view is shown and nothing is bound.
     */
    fun setupTabHost() {
        tabHost.setup()
        context?.let {
            when {
                openAndPendingServiceRequests.isEmpty() && pastServiceRequests.isEmpty() -> noIssues.visibility =
                    View.VISIBLE
                openAndPendingServiceRequests.isNotEmpty() && pastServiceRequests.isNotEmpty() -> {
                    // The tab count guard keeps a repeated call, such as a second emission from
                    // the observer, from adding the tabs twice.
                    if (tabHost.tabWidget.childCount == 0) {
                        addPendingTab()
                        addPastTab()
                    }
                    bindServiceRequests(
                        openAndPendingServiceRequests,
                        false
                    )
                }
                openAndPendingServiceRequests.isNotEmpty() -> {
                    serviceRequestHeader.visibility = View.VISIBLE
                    serviceRequestHeader.text = PENDING_REQUESTS_TITLE
                    serviceRequestContainer.setPadding(0, 0, 0, 0)
                    bindServiceRequests(
                        openAndPendingServiceRequests,
                        false
                    )
                }
                else -> {
                    serviceRequestHeader.visibility = View.VISIBLE
                    serviceRequestHeader.text = PAST_REQUESTS_TITLE
                    serviceRequestContainer.setPadding(0, 0, 0, 0)
                    bindServiceRequests(
                        pastServiceRequests,
                        true
                    )
                }
            }
        }
        // Changing tabs rebinds the shared RecyclerView; any tag other than the pending one shows
        // past requests.
        tabHost.setListener(object : CustomTabHost.TabHostListener {
            override fun onTabChange() {
                if (tabHost.currentTabTag == PENDING_REQUESTS_IDENTIFIER) {
                    bindServiceRequests(
                        openAndPendingServiceRequests,
                        false
                    )
                } else {
                    bindServiceRequests(pastServiceRequests, true)
                }
            }

        })
        // Restores the saved tab, or the pending tab by default.
        tabHost.setCurrentTabByTag(selectedTab)
    }

    /**
     * The tab's content comes from CustomTabHost.EmptyTabFactory, and the list itself lives in the
     * RecyclerView whose adapter the listener swaps.
     */
    private fun addPastTab() {
        context?.let {
            tabHost.newTabSpec(PAST_REQUESTS_IDENTIFIER).apply {
                setContent(CustomTabHost.EmptyTabFactory(it))
                setIndicator(tabHost.getCustomView(PAST_REQUESTS_TITLE))
            }.also { tabHost.addTab(it) }
        }
    }

    private fun addPendingTab() {
        context?.let {
            tabHost.newTabSpec(PENDING_REQUESTS_IDENTIFIER).apply {
                setContent(CustomTabHost.EmptyTabFactory(it))
                setIndicator(tabHost.getCustomView(PENDING_REQUESTS_TITLE))
            }.also { tabHost.addTab(it) }
        }
    }

    /**
     * The dialog cannot be cancelled, and dismissing it finishes the activity. It is not shown
     * when the fragment has no activity.
     */
    private fun showErrorLoadingData() {
        val errorDialog = MessageDialogFragment.Builder(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.contact_dialog_msg_server_error)
        ).cancelable(false).finishActivityOnDismiss(true).build()
        val fm = activity?.supportFragmentManager
        fm?.let {
            errorDialog.show(it, MessageDialogFragment.TAG)
        }
    }

    /**
     * The status values that place a request in the past group.
     */
    private val COMPLETED = "Completed"
    private val CANCELED = "Canceled"
    private val CLOSED = "Closed"

    /**
     * Bundle keys used by onSaveInstanceState and onCreateView.
     */
    private val ALL_SERVICE_REQUESTS = "allServiceRequests"
    private val SELECTED_TAB = "selectedTab"
    private val LOADED = "loaded"

    /**
     * Each identifier is the tab tag used for selection and saved state, and each title is the
     * text shown on the tab or in the single-list header.
     */
    private val PENDING_REQUESTS_IDENTIFIER = "pendingRequestsIdentifier"
    private val PENDING_REQUESTS_TITLE = "Pending Requests"

    private val PAST_REQUESTS_IDENTIFIER = "pastRequestsIdentifier"
    private val PAST_REQUESTS_TITLE = "Past Requests"

    /**
     * Initialisers run in declaration order, so the pending identifier is already set when this
     * default is taken. The default is replaced by the restored tag when there is saved state.
     */
    private var selectedTab = PENDING_REQUESTS_IDENTIFIER

    companion object {
        /**
         * Attaches an empty arguments bundle; no values are passed in.
         */
        fun create(): ServiceRequestFragment =
            ServiceRequestFragment().apply {
                arguments = Bundle()
            }
    }
}
