package coop.nisc.android.core.server.service

import android.content.Intent
import android.net.ConnectivityManager
import com.google.gson.JsonParser
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.event.graph.DemandDataReceivedEvent
import coop.nisc.android.core.event.usage.*
import coop.nisc.android.core.graph.view.*
import coop.nisc.android.core.pojo.reading.*
import coop.nisc.android.core.server.provider.*
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [QueuedJobs::class])
class IntervalReadingProviderServiceTest : StandInTest() {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var events: UsageEvents

    private fun request(end: Long, units: UnitsOfMeasure = UnitsOfMeasure.KWH) =
        IntervalReadingRequest("1001", "SL-1001", null, daysAgo(41), end, ViewTypes.Month, units)

    /** Daily reads of the two newest data days (41 and 40 days ago). */
    private val recent = request(daysAgo(39))

    @Before
    fun start() {
        // Clears jobs left by an earlier test before signing in.
        QueuedJobs.queue.clear()
        signIn()
        events = UsageEvents(inject())
    }

    private fun ask(request: IntervalReadingRequest?, ignoreNoConnection: Boolean = false): Any? {
        events.posted.clear()
        IntervalReadingProviderService.enqueueWork(context, Intent(context, IntervalReadingProviderService::class.java)
            .setAction(IntervalReadingProviderService.ACTION_GET_INTERVAL_READINGS)
            .putExtra(IntervalReadingProviderService.EXTRA_INTERVAL_READING_REQUEST, request)
            .putExtra(IntervalReadingProviderService.EXTRA_IGNORE_NO_CONNECTION_ERRORS, ignoreNoConnection))
        QueuedJobs.runAll()
        // A condition of true returns after a single idle of the main looper.
        waitUntil { true }
        return events.posted.singleOrNull()
    }

    private fun storedTotal() = offMain {
        inject<DatabaseIntervalReadingProvider>().getReadings(recent, FlowDirection.FORWARD)!!.readings.flatMap { it.reads }.sumOf { it.metrics.total }
    }

    @Test
    fun readingsComeFromServerThenFromTheStoreUntilStale() {
        assertEquals(recent, (ask(recent) as UsageDataReceivedEvent).request)
        // The two stored days total 10.5.
        assertEquals(10.5, storedTotal(), 1e-9)
        server.table("readings")[0].asJsonObject.getAsJsonArray("values").add(JsonParser.parseString("[40, 20, 1.0]"))
        // The extra server value is not fetched: the same request is answered from the store,
        // total unchanged.
        assertTrue(ask(recent) is UsageDataReceivedEvent)
        assertEquals(10.5, storedTotal(), 1e-9)
        // A request ending today goes to the server again and stores the added 1.0.
        ask(request(daysAgo(0)))
        assertEquals(11.5, storedTotal(), 1e-9)
    }

    @Test
    fun demandEventAndOfflineRefusedUnlessIgnored() {
        val kw = request(daysAgo(39), UnitsOfMeasure.KW)
        // A KW request is answered with a demand event instead of a usage event.
        assertEquals(kw, (ask(kw) as DemandDataReceivedEvent).request)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network the request fails with code 400.
        assertEquals(400, ((ask(recent) as UsageDataExceptionEvent).response.exception as DataProviderException).resultCode)
        // Ignoring connection errors still posts a received event, though nothing was stored for
        // this request.
        assertTrue(ask(recent, ignoreNoConnection = true) is UsageDataReceivedEvent)
        assertEquals(0.0, storedTotal(), 0.0)
    }

    @Test
    fun missingRequestToastsAndPostsNothing() {
        // A missing request posts no event and shows a toast.
        assertNull(ask(null))
        assertEquals("There is no interval reading request specified.", ShadowToast.getTextOfLatestToast())
    }
}
