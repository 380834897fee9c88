/*
 * Non-member settings screen. onCreateView inflates the layout and stores four TextViews, then
 * onViewCreated calls bindPreferences. That method adds click handlers which log an event and open
 * the about page, the privacy policy or the acknowledgements screen, and it fills in the version
 * label. The lateinit views must be assigned before bindPreferences runs, or reading them throws.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberAcknowledgementsActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberSettingsActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberWebViewActivity
import coop.nisc.android.core.ui.activity.SimpleWebViewActivity
import coop.nisc.android.core.ui.fragment.BaseFragment

class NonMemberSettingsFragment: BaseFragment() {

    private lateinit var aboutNISC: TextView
    private lateinit var privacyPolicy: TextView
    private lateinit var acknowledgements: TextView
    private lateinit var version: TextView

    /**
     * Every lateinit field is assigned here, and onViewCreated only runs after this returns the
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.non_member_settings, container, false)
        aboutNISC = view.findViewById(R.id.about_nisc)
        privacyPolicy = view.findViewById(R.id.privacy_policy)
        acknowledgements = view.findViewById(R.id.acknowledgements)
        version = view.findViewById(R.id.version_text)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPreferences()
    }

    /**
     * Each click handler logs a "buttonClick" event with value 0L before it starts its screen.
     */
    private fun bindPreferences() {
        aboutNISC.setOnClickListener {
            trackEvent("buttonClick", "aboutNisc", 0L)
            // The about link opens NonMemberWebViewActivity, while the privacy policy opens
            // SimpleWebViewActivity. Both read the same title and URI extra keys.
            val intent = Intent(activity, NonMemberWebViewActivity::class.java)
            intent.putExtra(
                "coop.nisc.android.core.SimpleWebViewTitle",
                getString(R.string.settings_label_about_nisc)
            )
            intent.putExtra(
                "coop.nisc.android.core.SimpleWebViewUri",
                "https://www.vendor.example/about"
            )
            startActivity(intent)
        }

        privacyPolicy.setOnClickListener {
            trackEvent("buttonClick", "privacyPolicy", 0L)
            val intent = Intent(activity, SimpleWebViewActivity::class.java)
            intent.putExtra(
                "coop.nisc.android.core.SimpleWebViewTitle",
                getString(R.string.settings_label_privacy_policy)
            )
            intent.putExtra(
                "coop.nisc.android.core.SimpleWebViewUri",
                "http://www.vendor.example/SmartHub/privacy-policy-smarthub.htm"
            )
            startActivity(intent)
        }

        acknowledgements.setOnClickListener {
            trackEvent("buttonClick", "acknowledgements", 0L)
            val intent = Intent(activity, NonMemberAcknowledgementsActivity::class.java)
            startActivity(intent)
        }

        // The package name comes from a ComponentName for NonMemberSettingsActivity. If the
        // fragment has no activity, the label is left as it is.
        try {
            val context = activity
            if (context != null) {
                val componentName = ComponentName(context, NonMemberSettingsActivity::class.java)
                val packageInfo = context.packageManager.getPackageInfo(componentName.packageName, 0)
                // Non-production builds prefix the version with the app mode
                if (NiscMobileApplication.isWifiProdApp()) {
                    version.text = packageInfo.versionName
                } else {
                    // In non-production builds the label is the mode's enum name, then a space,
                    // then versionName.
                    version.text = NiscMobileApplication.getMode().name + " " + packageInfo.versionName
                }
            }
        } catch (e: Exception) {
            version.text = "Unknown"
        }
    }
}
