package coop.nisc.android.core.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EnterMeterReadingActivityTest : StandInTest() {

    private lateinit var activity: EnterMeterReadingActivity

    /** Starts with the member's accounts and meter summaries, picks the first meter and submits the reading. */
    private fun submit(reading: String, date: Date = Date()) {
        signIn()
        val intent = Intent()
            .putParcelableArrayListExtra("coop.nisc.android.core.AccountList",
                ArrayList(server.table("accounts").take(2).map { Gson().fromJson(it, Account::class.java) }))
            .putParcelableArrayListExtra("ConsumerReadMeterData",
                ArrayList(server.table("meterReadings").map { Gson().fromJson(it, ConsumerReadMeterSummary::class.java) }))
        activity = Robolectric.buildActivity(EnterMeterReadingActivity::class.java, intent).setup().get()
        activity.findViewById<ListView>(R.id.pane_list).let { it.performItemClick(it, 0, 0) }
        waitUntil { activity.supportFragmentManager.findFragmentByTag("enterMeterReading")?.isResumed == true }
        activity.findViewById<EditText>(R.id.pane_input_1).setText(reading)
        activity.findViewById<EditText>(R.id.pane_input_2).setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date))
        activity.findViewById<android.view.View>(R.id.pane_primary).performClick()
        waitUntil { true }
    }

    private fun answer(button: Int) {
        ((activity.supportFragmentManager.findFragmentByTag("confirmMeterReading") as DialogFragment).dialog as AlertDialog)
            .getButton(button).performClick()
    }

    private fun lastReading() = server.table("meterReadings")[0].asJsonObject.get("lastReading").asDouble

    @Test
    fun pickedMeterTakesAReadingThatYesSubmits() {
        submit("4300")
        answer(DialogInterface.BUTTON_POSITIVE)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("readingSubmitted") != null }
        assertEquals(4300.0, lastReading(), 0.0)
    }

    @Test
    fun readingBelowTheLastIsRefusedAndNoSendsNothing() {
        submit("4100")
        answer(DialogInterface.BUTTON_POSITIVE)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        val message = ((activity.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment).dialog as AlertDialog)
            .findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("4200"))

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
        val tomorrow = Date(System.currentTimeMillis() + 86_400_000L)
        submit("4300", tomorrow)
        assertEquals(activity.getString(R.string.fragment_future_date), activity.findViewById<EditText>(R.id.pane_input_2).error)
        assertNull(activity.supportFragmentManager.findFragmentByTag("confirmMeterReading"))

        server.table("providers")[0].asJsonObject.getAsJsonObject("configuration").getAsJsonObject("settings")
            .addProperty("isEnterMeterReadingsUpdatePresentAllowed", true)
        NiscMobileApplication.shouldRefreshConfig = true
        submit("4300", tomorrow)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("confirmMeterReading") != null)
    }
}
