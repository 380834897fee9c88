/*
 * Drives the meter-reading entry flow end to end under Robolectric. Each test signs in, opens
 * Home, taps its meter-reading row and builds the activity from the intent Home started, so the
 * screen gets the same extras a real tap would pass. submit then picks the first meter, fills in
 * reading and date and presses the primary button, and answer presses a button on the confirmation
 * dialog. Outcomes are checked by finding fragments by tag and by reading the first row of the
 * server's "meterReadings" table, whose lastReading is 4200 before any accepted submission. submit
 * sets the activity field that answer reads, so it must run first.
 */
package coop.nisc.android.core.ui.activity

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.application.NiscMobileApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EnterMeterReadingActivityTest : StandInTest() {

    /**
     * Assigned only by submit. memberWithoutMetersIsToldSo declares its own local instead, so this
     * field is never initialized in that test.
     */
    private lateinit var activity: EnterMeterReadingActivity

    /** Opens the reading entry from Home, as the member does; it loads the member's accounts and meters. */
    private fun fromHome(email: String = "pat@example.com", password: String = "Sunflower#1"): EnterMeterReadingActivity {
        // Sign-in happens before Home is built. The default credentials are the member with
        // meters, while memberWithoutMetersIsToldSo passes a member without any.
        signIn(email, password)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The first child of the content view is cast straight to ListView, which holds only while
        // Home's layout root is that list.
        val list = home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // The row is found by matching each item against the meter-reading label, not by a fixed
        // position. first throws NoSuchElementException if no row matches.
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == home.getString(R.string.home_text_gadget_meter_reading) }, 0)
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with nextStartedActivity.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(EnterMeterReadingActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** Picks the first meter and submits the reading. */
    private fun submit(reading: String, date: Date = Date()) {
        activity = fromHome()
        // Row 0 is the first meter, the one whose table row lastReading reads.
        activity.findViewById<ListView>(R.id.pane_list).let { it.performItemClick(it, 0, 0) }
        // Waits until the fragment tagged enterMeterReading is resumed, so its input fields exist
        // before text is set.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("enterMeterReading")?.isResumed == true }
        activity.findViewById<EditText>(R.id.pane_input_1).setText(reading)
        // The date is typed as yyyy-MM-dd with Locale.US, so the digits do not change with the
        // machine's default locale.
        activity.findViewById<EditText>(R.id.pane_input_2).setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date))
        activity.findViewById<android.view.View>(R.id.pane_primary).performClick()
        waitUntil { true }
    }

    /**
     * button is a DialogInterface constant such as BUTTON_POSITIVE. The cast throws if no
     * confirmMeterReading fragment is present.
     */
    private fun answer(button: Int) {
        ((activity.supportFragmentManager.findFragmentByTag("confirmMeterReading") as DialogFragment).dialog as AlertDialog)
            .getButton(button).performClick()
    }

    /**
     * Reads only row 0 of the table, matching the meter picked at list row 0.
     */
    private fun lastReading() = server.table("meterReadings")[0].asJsonObject.get("lastReading").asDouble

    @Test
    fun pickedMeterTakesAReadingThatYesSubmits() {
        submit("4300")
        answer(DialogInterface.BUTTON_POSITIVE)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("readingSubmitted") != null }
        // A delta of 0.0 requires exact equality, which holds because 4300.0 is exactly
        // representable as a double.
        assertEquals(4300.0, lastReading(), 0.0)
    }

    @Test
    fun memberWithoutMetersIsToldSo() {
        val activity = fromHome("kim@example.com", "Maple#22")
        assertEquals(activity.getString(R.string.fragment_no_meters), activity.findViewById<TextView>(R.id.pane_message).text.toString())
    }

    @Test
    fun readingBelowTheLastIsRefusedAndNoSendsNothing() {
        // 4100 is below the stored 4200, so after Yes the error dialog has to name 4200.
        submit("4100")
        answer(DialogInterface.BUTTON_POSITIVE)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        val message = ((activity.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment).dialog as AlertDialog)
            .findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("4200"))

        // Types a valid reading on the same screen and answers No. Nothing may be sent: no
        // readingSubmitted fragment appears and lastReading stays 4200.
        activity.findViewById<EditText>(R.id.pane_input_1).setText("4500")
        activity.findViewById<android.view.View>(R.id.pane_primary).performClick()
        waitUntil { true }
        answer(DialogInterface.BUTTON_NEGATIVE)
        waitUntil { true }
        assertNull(activity.supportFragmentManager.findFragmentByTag("readingSubmitted"))
        assertEquals(4200.0, lastReading(), 0.0)
    }

    @Test
    fun futureDateOnlyWhenTheProviderAllowsIt() {
        // 86,400,000 ms is 24 hours, so the formatted date is the day after today.
        val tomorrow = Date(System.currentTimeMillis() + 86_400_000L)
        submit("4300", tomorrow)
        // With the setting absent, validation puts the future-date error on the date field and no
        // confirmation dialog is created.
        assertEquals(activity.getString(R.string.fragment_future_date), activity.findViewById<EditText>(R.id.pane_input_2).error)
        assertNull(activity.supportFragmentManager.findFragmentByTag("confirmMeterReading"))

        // Enables isEnterMeterReadingsUpdatePresentAllowed in the first provider's settings. The
        // test then raises shouldRefreshConfig so that the second submit runs with the changed
        // configuration.
        server.table("providers")[0].asJsonObject.getAsJsonObject("configuration").getAsJsonObject("settings")
            .addProperty("isEnterMeterReadingsUpdatePresentAllowed", true)
        NiscMobileApplication.shouldRefreshConfig = true
        // submit signs in again and rebuilds the whole path from Home, so the confirmation now
        // appears for the same future date.
        submit("4300", tomorrow)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("confirmMeterReading") != null)
    }
}
