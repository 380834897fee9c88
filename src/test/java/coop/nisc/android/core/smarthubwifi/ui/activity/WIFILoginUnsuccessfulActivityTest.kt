/*
 * Drives the Wi-Fi sign-in screen through a full AppAuth authorization round trip inside
 * Robolectric. A browser package that handles http and https VIEW intents is installed before each
 * test. wifiSignIn launches the screen with a provider's CoopDetail, and authorize then follows
 * the hand-offs. The finishing screen's started intent is fed to AuthorizationManagementActivity,
 * and the browser request it starts is fetched directly. The "redirect" from that JSON response is
 * delivered back as a new intent, and the resulting completion intent relaunches the screen. Tests
 * then inspect the next screen, the stored tokens, the subscriber calls and the error dialog text.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.smarthubwifi.util.UtilWifi
import coop.nisc.android.core.ui.activity.ConfirmServiceProviderActivity
import coop.nisc.android.core.ui.activity.ManualCoopSearchActivity
import net.openid.appauth.AuthorizationManagementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WIFILoginUnsuccessfulActivityTest : StandInTest() {

    private val app = RuntimeEnvironment.getApplication()

    /** The device's browser, which AppAuth opens the authorization request in. */
    @Before
    fun browser() {
        val pm = shadowOf(app.packageManager)
        // The package needs at least one signature in its PackageInfo before it is registered.
        pm.installPackage(PackageInfo().apply { packageName = "org.browser"; signatures = arrayOf(Signature("01")) })
        val browser = ComponentName("org.browser", "org.browser.Browser")
        pm.addActivityIfNotPresent(browser)
        // The filter matches what a web browser declares: ACTION_VIEW with CATEGORY_BROWSABLE for
        // both web schemes.
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
        })
    }

    /**
     * setup() runs the activity through create, start and resume, so the screen's launch work
     * begins before the controller is returned.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(WIFILoginUnsuccessfulActivity::class.java, intent).setup()

    /** Starts the sign-in as its starter does; the browser follows the stand-in; the redirect relaunches the screen. */
    private fun wifiSignIn(provider: String, code: String? = null): ActivityController<WIFILoginUnsuccessfulActivity> {
        // Uses the first provider matching the name; first() throws if the search finds none.
        val coopDetail = inject<CoopDetailProvider>().getCoopDetailsByName(provider).first()
        val first = start(Intent(app, WIFILoginUnsuccessfulActivity::class.java).putExtra("coop.nisc.android.core.CoopDetail", coopDetail)).get()
        return authorize(first, code)
    }

    private fun authorize(from: WIFILoginUnsuccessfulActivity, code: String?): ActivityController<WIFILoginUnsuccessfulActivity> {
        // The launching screen must already be finishing, which shows it handed off to the
        // authorization flow rather than staying open.
        assertTrue(from.isFinishing)
        // Setting up AuthorizationManagementActivity with the captured intent makes it start the
        // browser request intent read on the next line.
        val auth = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val request = shadowOf(auth.get()).nextStartedActivity
        // Instead of a browser loading the page, the request URL is read directly. Its JSON body
        // carries, under "redirect", the URI the browser would be sent back to.
        var redirect = JsonParser.parseString(URL(request.data.toString()).readText()).asJsonObject["redirect"].asString
        // Replaces only the code parameter's value; for example "cb?code=abc&state=s" becomes
        // "cb?code=forged&state=s".
        if (code != null) redirect = redirect.replace(Regex("code=[^&]+"), "code=$code")
        // Pausing, delivering the redirect as a new intent and resuming mimics the browser
        // returning to the app. The activity then starts the completion intent taken on the next
        // line.
        auth.pause().newIntent(Intent().setData(Uri.parse(redirect))).resume()
        return start(shadowOf(auth.get()).nextStartedActivity)
    }

    private fun message(activity: WIFILoginUnsuccessfulActivity): String {
        val fm = activity.supportFragmentManager
        // The dialog fragment is added asynchronously. The message is read from the dialog's
        // android.R.id.message view, so it is the text the user sees.
        waitUntil { fm.findFragmentByTag("WIFILoginUnsuccessfulFragment") != null }
        return (fm.findFragmentByTag("WIFILoginUnsuccessfulFragment") as DialogFragment).dialog!!.findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun signInKeepsTokensOpensNonMemberScreensAndClearDropsSubscribers() {
        val controller = wifiSignIn("Prairie")
        val activity = controller.get()
        // The next screen is started only after asynchronous work, so it is peeked for without
        // being consumed, then taken on the next line.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(NonMemberSettingsActivity::class.java.name, next.component?.className)
        assertEquals(listOf(Subscriber("prairie-wifi-1", true)), next.getParcelableArrayListExtra<Subscriber>("coop.nisc.android.core.Subscribers"))
        val prefs = inject<PreferenceManager>().providerPreferences
        assertTrue(prefs.getString("wifiToken", "")!!.isNotEmpty() && prefs.getString("wifiRefreshToken", "")!!.isNotEmpty())
        // After a pause/resume cycle, the test checks that the screen's intent no longer carries
        // an action.
        controller.pause().resume()
        assertNull(activity.intent.action)

        val operations = inject<WIFIOperationManager>()
        // With the stored access token overwritten, the first call still returns the one
        // subscriber. After UtilWifi.clearWifiManagers the same call must fail with result code
        // 401.
        prefs.edit().putString("wifiToken", "expired").commit()
        assertEquals(1, operations.getSubscribers(false).size)
        UtilWifi.clearWifiManagers()
        // If the call unexpectedly succeeds, exceptionOrNull is null and the cast itself throws,
        // failing the test.
        assertEquals(401, (runCatching { operations.getSubscribers(false) }.exceptionOrNull() as DataProviderException).resultCode)
    }

    /** The confirm screen's Wi-Fi sign-in button, if it offers one. */
    private fun wifiButton(confirm: ConfirmServiceProviderActivity): View? = ArrayList<View>().also {
        // findViewsWithText searches the whole window and matches, ignoring case, any view whose
        // text contains the button label.
        confirm.window.decorView.findViewsWithText(it, app.getString(R.string.act_btn_wifi_sign_in), View.FIND_VIEWS_WITH_TEXT)
    }.firstOrNull()

    @Test
    fun providerSearchOffersWifiSignInForProvidersWithOptionsAndReachesNonMemberSettings() {
        // The "River" provider's confirm screen must show no Wi-Fi button, unlike the Prairie
        // provider found through the search below.
        val riverValley = inject<CoopDetailProvider>().getCoopDetailsByName("River").first()
        assertNull(wifiButton(Robolectric.buildActivity(ConfirmServiceProviderActivity::class.java,
            Intent().putExtra("coop.nisc.android.core.CoopDetail", riverValley)).setup().get()))

        val search = Robolectric.buildActivity(ManualCoopSearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.pane_input_1).setText("Prairie")
        search.findViewById<View>(R.id.pane_primary).performClick()
        val list = search.findViewById<ListView>(R.id.pane_list)
        // The result list gets its adapter only after the search completes; clicking position 0
        // then starts the confirm screen.
        waitUntil { list.adapter != null }
        list.performItemClick(null, 0, 0)
        val confirm = Robolectric.buildActivity(ConfirmServiceProviderActivity::class.java,
            shadowOf(search).nextStartedActivity).setup().get()
        wifiButton(confirm)!!.performClick()
        // The Wi-Fi button's intent launches the sign-in screen, which must finish itself so that
        // authorize can continue from it.
        val first = start(shadowOf(confirm).nextStartedActivity).get()
        val signedIn = authorize(first, null).get()
        waitUntil { shadowOf(signedIn).peekNextStartedActivity() != null }
        val settings = shadowOf(signedIn).nextStartedActivity
        assertEquals(NonMemberSettingsActivity::class.java.name, settings.component?.className)
        // Building the settings screen from the captured intent checks that it sets up without
        // throwing.
        Robolectric.buildActivity(NonMemberSettingsActivity::class.java, settings).setup()
    }

    @Test
    fun noCoopDetailAnywhereShowsError() {
        // No CoopDetail extra is passed, so the screen has no provider to sign in with.
        val activity = start(Intent(app, WIFILoginUnsuccessfulActivity::class.java)).get()
        assertEquals(app.getString(R.string.wifi_generic_error), message(activity))
    }

    @Test
    fun unreachableDiscoveryDocumentShowsError() {
        val coopDetail = inject<CoopDetailProvider>().getCoopDetailsByName("Prairie").first()
        // Binding port 0 gets a free port from the system, and use closes the socket at once, so
        // connections to that port are normally refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Only the port changes, so the host is the same one the test server runs on.
        coopDetail.ispOptions.discoveryDocumentURL = "https://${URL(server.url()).host}:$closedPort/.well-known/openid-configuration"
        val activity = start(Intent(app, WIFILoginUnsuccessfulActivity::class.java).putExtra("coop.nisc.android.core.CoopDetail", coopDetail)).get()
        assertEquals(app.getString(R.string.wifi_generic_error), message(activity))
        // After the failure, the loading dialog must have been removed as well as the error being
        // shown.
        assertNull(activity.supportFragmentManager.findFragmentByTag("loadingDialog"))
    }

    @Test
    fun refusedCodeShowsErrorAndTryAgainSignsInAgain() {
        // The forged code makes the token exchange fail, so the relaunched screen shows the
        // generic error.
        val activity = wifiSignIn("Prairie", code = "forged").get()
        assertEquals(app.getString(R.string.wifi_generic_error), message(activity))
        // Try again starts a fresh authorization and finishes this screen, which is why authorize
        // can start from it.
        activity.findViewById<android.view.View>(R.id.try_again).performClick()
        val again = authorize(activity, null).get()
        waitUntil { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(NonMemberSettingsActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun noSubscribersIsAConfigurationError() {
        // The Lakeshore sign-in completes but leads to cpe_error_message rather than the settings
        // screen.
        val activity = wifiSignIn("Lakeshore").get()
        assertEquals(app.getString(R.string.cpe_error_message), message(activity))
    }
}
