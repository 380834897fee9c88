/*
 * Drives the automatic provider search screen under Robolectric, with Geocoder replaced by a
 * shadow that answers from a fixed two-entry list. Each test starts from the device set in the
 * @Before method: fine location granted, GPS on and the network provider off. It then builds the
 * activity, taps the search button, and either feeds a GPS fix or lets the main looper run past
 * the location wait. Results are read back as the first TextView of each child of the list button
 * container, so tests compare whole lists of row labels. Server tables, sign-in and waiting come
 * from the inherited StandInTest helpers.
 */
package coop.nisc.android.core.ui.activity

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.widget.ListButtonContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import java.util.Locale

/** The device's geocoder: a small address book (Robolectric's own shadow has no search by name on this SDK). */
@Implements(Geocoder::class)
class AddressBookGeocoder {
    /**
     * Ignores both the coordinates and max, so any reverse lookup yields only the first entry; the
     * simulated fix therefore always resolves to the first entry's city and state.
     */
    @Implementation
    fun getFromLocation(lat: Double, lon: Double, max: Int): List<Address> = ADDRESSES.take(1)

    /**
     * The listener form of the name lookup keeps entries whose first address line contains the
     * typed text, case-sensitively, and caps them at max. It reports them synchronously through
     * the listener and ignores the four bounding coordinates. For the text "Lake", only the second
     * entry matches.
     */
    @Implementation
    fun getFromLocationName(name: String, max: Int, a: Double, b: Double, c: Double, d: Double, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(ADDRESSES.filter { it.getAddressLine(0).contains(name) }.take(max))

    companion object {
        // @JvmStatic makes this a static method on the shadow, matching the static
        // Geocoder.isPresent it replaces, so the screen sees a geocoder as available.
        @JvmStatic
        @Implementation
        fun isPresent() = true

        // Order matters: reverse lookups return index 0, so the first entry's locality and admin
        // area are what the search box shows after a fix.
        val ADDRESSES = listOf(address("100 Main Street", "Des Moines", "IA", 41.59, -93.62), address("1 Lake Road", "Madison", "WI", 43.07, -89.4))

        private fun address(line: String, city: String, state: String, lat: Double, lon: Double) =
            Address(Locale.US).apply { setAddressLine(0, line); locality = city; adminArea = state; latitude = lat; longitude = lon }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AddressBookGeocoder::class])
class AutomaticCoopSearchActivityTest : StandInTest() {
    private val PRAIRIE = "Prairie Electric Cooperative"
    private val RIVER = "River Valley Power & Telecom"
    private val LAKE = "Lakeshore Rural Electric"

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Taken from the same application the activity uses, so shadowOf on it changes the provider
     * states and location fixes the screen sees.
     */
    private val locationManager = app.getSystemService(LocationManager::class.java)

    /**
     * Runs before each test; tests that need location off or the permission denied change one of
     * these settings before calling start().
     */
    @Before
    fun device() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Only GPS is enabled, and GPS is the provider whose fix searchHere simulates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
    }

    /**
     * setup() runs create, start, resume and visible, so the layout and its buttons exist when the
     * helpers look them up.
     */
    private fun start() = Robolectric.buildActivity(AutomaticCoopSearchActivity::class.java).setup().get()

    /**
     * Every child of the container is cast to ViewGroup, so a child of any other type fails the
     * cast.
     */
    private fun buttons(activity: Activity) = activity.findViewById<ListButtonContainer>(R.id.nearby_utility_btn_container)
        .let { c -> (0 until c.childCount).map { c.getChildAt(it) as ViewGroup } }

    /**
     * A row's label is the text of its button's first child, so status messages and providers both
     * appear as plain strings in the same list.
     */
    private fun rows(activity: Activity) = buttons(activity).map { (it.getChildAt(0) as TextView).text.toString() }

    /**
     * indexOf gives -1 for a label that is not shown, so clicking an absent row throws an index
     * error rather than doing nothing.
     */
    private fun click(activity: Activity, row: String) = buttons(activity)[rows(activity).indexOf(row)].performClick()

    private fun str(id: Int) = app.getString(id)

    private fun tapSearch(activity: Activity) = activity.findViewById<View>(R.id.location_search_button).performClick()

    /**
     * The tap comes before the simulated fix, so the search is already underway when the location
     * is delivered.
     */
    private fun searchHere(activity: Activity) {
        tapSearch(activity)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.6; longitude = -93.6 })
    }

    @Test
    fun nearMePagesProvidersByDistanceAndConfirmsTheChoice() {
        val activity = start()
        searchHere(activity)
        val more = str(R.string.welcome_btn_more)
        // Paging is read straight from the rows: first two providers and the more row, then three
        // providers and more after one tap, then exactly three rows after a second tap.
        waitUntil { rows(activity) == listOf(PRAIRIE, RIVER, more) }
        assertEquals("Des Moines, IA", activity.findViewById<TextView>(R.id.address_search_text).text.toString())
        click(activity, more)
        waitUntil { rows(activity) == listOf(PRAIRIE, RIVER, LAKE, more) }
        click(activity, more)
        waitUntil { rows(activity).size == 3 }

        // Choosing a provider starts the confirmation screen for a result with request code 102.
        // Robolectric does not launch started activities, so the test builds that screen from the
        // captured intent.
        click(activity, PRAIRIE)
        val confirm = shadowOf(activity).nextStartedActivityForResult
        assertEquals(102, confirm.requestCode)
        // The confirm button is reached by position, as the second child of the content root's
        // first child, so any reordering of that layout breaks this step.
        val confirmActivity = Robolectric.buildActivity(ConfirmServiceProviderActivity::class.java, confirm.intent).setup().get()
        (confirmActivity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Confirming stores the chosen provider as JSON under coopDetail in the provider
        // preferences; the check looks only for its domain field.
        assertTrue(inject<PreferenceManager>().providerPreferences.getString("coopDetail", "")!!.contains("\"domain\":\"prairie\""))
        // The result is fed back by hand. On RESULT_OK the search screen sets the same result code
        // and finishes.
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun typedAddressSearchesThere() {
        val activity = start()
        val box = activity.findViewById<AutoCompleteTextView>(R.id.address_search_text)
        // Pressing Enter with "Lake" in the box triggers the name lookup, and only the second
        // entry's address line contains that text.
        box.setText("Lake")
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // The suggestion adapter's second text line shows the matched entry's city and state.
        assertEquals("Madison, WI", box.adapter.getView(0, null, android.widget.FrameLayout(activity)).findViewById<TextView>(android.R.id.text2).text)
        // There is no popup to tap, so the item click listener is called directly for position 0,
        // with a ListView that wraps the same adapter.
        box.onItemClickListener.onItemClick(android.widget.ListView(activity).apply { adapter = box.adapter }, null, 0, 0)
        // Searching at the chosen address lists the LAKE provider first.
        waitUntil { rows(activity).firstOrNull() == LAKE }
    }

    @Test
    fun locationOffAsksToOpenLocationSettings() {
        // Turning GPS off before start leaves no enabled provider, because the network provider is
        // already off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val activity = start()
        tapSearch(activity)
        // The dialog is a fragment tagged enableLocationDialog and may appear after the tap
        // returns, hence the wait.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("enableLocationDialog") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("enableLocationDialog") as DialogFragment).dialog as AlertDialog
        // The positive button leads to the system's location source settings screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun missingPermissionIsRequestedAndGrantSearches() {
        // Denying the permission before start makes the search tap ask for it instead of
        // searching.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
        val activity = start()
        tapSearch(activity)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // Robolectric does not deliver the grant by itself, so the callback is invoked directly
        // with the captured request code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // With no simulated fix, the only row is the finding-location status, which shows that the
        // search has started.
        waitUntil { rows(activity) == listOf(str(R.string.welcome_btn_finding_location)) }
    }

    @Test
    fun noLocationOffersRetryAndSearchByName() {
        val activity = start()
        tapSearch(activity)
        // Advancing the main looper clock by 11 seconds with no fix is enough for the screen to
        // give up on location and show these two rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(listOf(R.string.welcome_btn_unable_to_determine_location, R.string.welcome_btn_search_by_name_instead).map { str(it) }, rows(activity))
        click(activity, str(R.string.welcome_btn_search_by_name_instead))
        assertEquals(ManualCoopSearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noProvidersServerErrorRetryAndNotFound() {
        // Removing index 0 until the table is empty clears the providers table in place, so the
        // next search finds none.
        server.table("providers").let { while (it.size() > 0) it.remove(0) }
        val activity = start()
        searchHere(activity)
        waitUntil { rows(activity) == listOf(str(R.string.welcome_btn_no_service_providers)) }

        // With the server stopped, the next search fails and offers only the retry row.
        server.stop()
        tapSearch(activity)
        // A new fix near the second entry's coordinates; after the retry succeeds, LAKE is listed
        // first.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 43.0; longitude = -89.4 })
        val retry = str(R.string.welcome_btn_error_loading_service_providers_retry)
        waitUntil { rows(activity) == listOf(retry) }
        // The server is restarted before the retry tap, so the repeated request can succeed.
        startStandIn()
        click(activity, retry)
        waitUntil { rows(activity).firstOrNull() == LAKE }

        // The not-found button starts the unsupported-provider screen with request code 102, the
        // same code used for a confirmed choice.
        activity.findViewById<View>(R.id.utility_not_found_btn).performClick()
        val notFound = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UnsupportedCoopActivity::class.java.name, notFound.intent.component?.className)
        assertEquals(102, notFound.requestCode)
    }
}
