/*
 * Checks the non-member settings screen. Clicking each of the three rows starts its own screen,
 * with the expected title and URI extras where that screen takes them. The version label shows the
 * package version alone in the Wi-Fi production build, and otherwise prefixes it with the mode
 * name.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.view.View
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.ui.activity.SimpleWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NonMemberSettingsActivityTest : StandInTest() {

    @Test
    fun linksOpenTheirScreensAndVersionFollowsMode() {
        val app = RuntimeEnvironment.getApplication()
        // The version is set on the shadow package info before the activity is built, so the
        // screen reads "5.6.0".
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "5.6.0"
        val activity = Robolectric.buildActivity(NonMemberSettingsActivity::class.java).setup().get()
        val opened = listOf(R.id.about_nisc, R.id.privacy_policy, R.id.acknowledgements).map {
            activity.findViewById<View>(it).performClick()
            // nextStartedActivity removes the intent it returns, so each click's intent is
            // collected in click order.
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(listOf(NonMemberWebViewActivity::class.java, SimpleWebViewActivity::class.java, NonMemberAcknowledgementsActivity::class.java).map { it.name },
            opened.map { it.component?.className })
        // The acknowledgements screen gets neither a title nor a URI, which is why it expects null
        // for both extras.
        assertEquals(listOf(activity.getString(R.string.settings_label_about_nisc), activity.getString(R.string.settings_label_privacy_policy), null),
            opened.map { it.getStringExtra("coop.nisc.android.core.SimpleWebViewTitle") })
        assertEquals(listOf("https://www.vendor.example/about", "http://www.vendor.example/SmartHub/privacy-policy-smarthub.htm", null),
            opened.map { it.getStringExtra("coop.nisc.android.core.SimpleWebViewUri") })
        // In a non-production build the expected text is the mode's enum name, a space, then
        // "5.6.0".
        val expected = if (NiscMobileApplication.isWifiProdApp()) "5.6.0" else "${NiscMobileApplication.getMode().name} 5.6.0"
        assertEquals(expected, activity.findViewById<TextView>(R.id.version_text).text.toString())
    }
}
