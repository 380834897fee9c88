/*
 * A shared base fragment for account forms inflates one layout with a two-tab host, name, email
 * and account fields, continue and cancel buttons, a loading indicator, and version and provider
 * labels. Subclasses supply the continue action and can override applyCoopDetail. If getCoopDetail
 * is null, CoopDetailViewModel downloads the detail while an observer switches the indicator
 * between progress and content. The selected tab tag and the indicator's current view id are
 * saved, then restored in onCreateView and onViewCreated.
 */
package coop.nisc.android.core.ui.fragment

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import coop.nisc.android.core.R
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.ui.widget.CustomTabHost
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.CoopDetailViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

abstract class LoginManageAccountBaseFragment : BaseFragment() {

    protected lateinit var accountViewModel: AccountViewModel
    protected lateinit var loadingIndicator: ContentEmptyProgressView
    protected lateinit var root: View
    protected lateinit var provider: TextView
    protected lateinit var version: TextView
    protected lateinit var tabHost: CustomTabHost

    private lateinit var cancelButton: Button
    protected lateinit var continueButton: Button
    private lateinit var coopDetailViewModel: CoopDetailViewModel
    protected var name: FloatingEditText? = null
    protected var email: FloatingEditText? = null
    protected var confirmedEmail: FloatingEditText? = null
    protected var accountNumber: FloatingEditText? = null
    private val CURRENT_TAB = "currentTab"
    private val CURRENT_VIEW_ID = "currentViewId"

    /**
     * This runs after onCreateView, so setupCoopDetailObserver has already assigned
     * coopDetailViewModel. A download starts only when no detail exists, and its result reaches
     * the observer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (getCoopDetail() == null) {
            coopDetailViewModel.downloadCoopDetails()
        }
    }

    /**
     * Every lateinit view is bound here before any other method reads it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_manage_account, container, false)

        loadingIndicator = root.findViewById(R.id.user_register_loading_indicator)

        version = root.findViewById(R.id.version_text)
        provider = root.findViewById(R.id.provider_text)

        tabHost = root.findViewById(android.R.id.tabhost)

        accountNumber = root.findViewById(R.id.registration_account_number)
        name = root.findViewById(R.id.registration_name)
        email = root.findViewById(R.id.registration_email)
        confirmedEmail = root.findViewById(R.id.registration_confirm_email)

        continueButton = root.findViewById(R.id.registration_continue)
        cancelButton = root.findViewById(R.id.registration_cancel)

        cancelButton.setOnClickListener {
            activity?.finish()
        }

        // If no detail is available yet, the provider label keeps its layout text until a download
        // succeeds.
        if (getCoopDetail() != null) {
            provider.text = "Provider: ${getCoopDetail().name}"
        }

        setVersion()

        // This fragment-scoped model must be assigned before the loading helpers below read its
        // isLoading flag.
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)

        setupCoopDetailObserver()

        // Restoring the saved child overrides whichever child the indicator shows by default.
        if (savedInstanceState != null) {
            loadingIndicator.showView(savedInstanceState.getInt(CURRENT_VIEW_ID))
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setCurrentTabByTag selects a tab only if a tab with that tag has already been added to
        // the host.
        if (savedInstanceState != null) {
            tabHost.setCurrentTabByTag(savedInstanceState.getString(CURRENT_TAB))
        }

        setContinueButtonOnClickListener()
    }

    /**
     * Both values are read back on recreation: the tab tag in onViewCreated and the view id in
     * onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(CURRENT_TAB, tabHost.currentTabTag)
        outState.putInt(CURRENT_VIEW_ID, loadingIndicator.getCurrentViewId())
    }

    /**
     * This is called from onViewCreated, once all views in onCreateView are bound.
     */
    abstract fun setContinueButtonOnClickListener()

    /** Applies the coop detail to the form; runs again after a missing detail is downloaded. */
    protected open fun applyCoopDetail() {}

    /**
     * setup must come before addTab. With no context attached, the host is set up but gets no
     * tabs. The identifiers become the tags saved in onSaveInstanceState.
     */
    fun setupTabHost(tabOneTitle: String, tabOneIdentifier: String, tabTwoTitle: String, tabTwoIdentifier: String) {
        tabHost.setup()

        val context = context ?: return

        var tab = tabHost.newTabSpec(tabOneIdentifier)
        tab.setContent(EmptyTabFactory(context))
        tab.setIndicator(tabHost.getCustomView(tabOneTitle))

        tabHost.addTab(tab)

        tab = tabHost.newTabSpec(tabTwoIdentifier)
        tab.setContent(EmptyTabFactory(context))
        tab.setIndicator(tabHost.getCustomView(tabTwoTitle))

        tabHost.addTab(tab)
    }

    private fun setVersion() {
        try {
            activity?.let {
                val componentName = ComponentName(it, SettingsActivity::class.java)
                // The component is built from this activity's context, so the package looked up is
                // the app's own.
                val packageInfo = activity?.packageManager?.getPackageInfo(componentName.packageName, 0)

                // The mode name is compared without case, so "PROD" also counts as production. Any
                // other mode is shown before the version name, as "Version: <mode> <versionName>".
                if (NiscMobileApplication.getMode().name.equals("prod", true)) {
                    version.text = "Version: ${packageInfo?.versionName}"
                } else {
                    version.text = "Version: ${NiscMobileApplication.getMode().name} ${packageInfo?.versionName}"
                }

            }
        } catch (e: Exception) {
            // Any failure in the lookup or mode check replaces the whole label with "Unknown".
            version.text = "Unknown"
        }
    }

    private fun setupCoopDetailObserver() {
        coopDetailViewModel = ViewModelProviders.of(this).get(CoopDetailViewModel::class.java)

        // The observer takes three callbacks: success, error and loading. On success it shows the
        // content, unless an account request is running, then applies the downloaded detail.
        coopDetailViewModel.getCoopDetailsDownloadedEvent().observe(
            viewLifecycleOwner,
            LoadableResourceObserver<Unit>(
                { _: Unit -> showContentViewIfDoneLoading(); applyCoopDetail() },
                { throwable: Throwable? ->
                    throwable?.let {
                        // A null throwable does nothing. An empty message keeps the screen open
                        // and calls configurationManager.initCoopDetail. A message shows a toast
                        // and finishes the activity.
                        if (it.message.isNullOrEmpty()) {
                            showContentViewIfDoneLoading()

                            loadingIndicator.progressView.setHeadlineText(getString(R.string.registration_dialog_registering))

                            configurationManager.initCoopDetail()
                        } else {
                            showContentViewIfDoneLoading()

                            loadingIndicator.progressView.setHeadlineText(getString(R.string.registration_dialog_registering))

                            Toast.makeText(activity, R.string.generic_toast_msg_config_error, Toast.LENGTH_SHORT).show()
                            activity!!.finish()
                        }
                    }
                },
                {
                    // The loading state shows the progress view even when no account request is
                    // running.
                    loadingIndicator.progressView.setHeadlineText(getString(R.string.generic_dialog_msg_loading))
                    loadingIndicator.showProgressView()
                }
            )
        )
    }

    /**
     * The progress view is shown only while the account model reports loading.
     */
    protected fun showProgressViewIfLoading() {
        if (accountViewModel.isLoading) {
            loadingIndicator.showProgressView()
        }
    }

    /**
     * This keeps a coop-detail result from hiding progress while an account request is still
     * running.
     */
    protected fun showContentViewIfDoneLoading() {
        if (!accountViewModel.isLoading) {
            loadingIndicator.showContentView()
        }
    }

    /**
     * Each tab gets a blank view, so switching tabs only changes the selected indicator and tag.
     */
    inner class EmptyTabFactory(val context: Context) : TabHost.TabContentFactory {
        override fun createTabContent(tag: String?): View {
            return View(context)
        }

    }
}
