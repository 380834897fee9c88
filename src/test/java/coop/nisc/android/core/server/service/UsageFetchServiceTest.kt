/*
 * Tests the usage prefetch end to end. startUsageFetch leads to a job that QueuedJobs captures and
 * runAll executes. The tests then check the stored interval and TOU readings, the started and
 * complete flags, the "usageFetchAge" preference and the bus events recorded by UsageEvents. Each
 * test begins with an empty job queue, a signed-in user and a new event recorder.
 */
package coop.nisc.android.core.server.service

import android.content.Intent
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.event.usage.*
import coop.nisc.android.core.graph.view.*
import coop.nisc.android.core.pojo.reading.*
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.*
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [QueuedJobs::class])
class UsageFetchServiceTest : StandInTest() {

    // Both getters call inject again on every access rather than caching a value.
    private val manager get() = inject<UsageFetchManager>()
    private val prefs get() = inject<PreferenceManager>().providerPreferences
    private lateinit var events: UsageEvents

    @Before
    fun start() {
        // The queue is static, so work left over from an earlier test would otherwise run here.
        QueuedJobs.queue.clear()
        signIn()
        events = UsageEvents(inject())
    }

    private fun prefetch(force: Boolean) {
        manager.startUsageFetch(force)
        // The job may reach the queue only after startUsageFetch returns, and runAll returns at
        // once on an empty queue, so the wait must come first.
        waitUntil { QueuedJobs.queue.isNotEmpty() }
        QueuedJobs.runAll()
    }

    /** Hourly total of 40 days ago: year -> newest billed month -> its newest day. */
    private fun dayTotal() = offMain {
        // Sums the total of every read for account "1001", location "SL-1001", over the one day
        // from 40 to 39 days ago. The !! fails the test if the provider returns null.
        inject<DatabaseIntervalReadingProvider>().getReadings(
            IntervalReadingRequest("1001", "SL-1001", null, daysAgo(40), daysAgo(39), ViewTypes.Day, UnitsOfMeasure.KWH),
            FlowDirection.FORWARD
        )!!.readings.flatMap { it.reads }.sumOf { it.metrics.total }
    }

    private fun touStored() = runBlocking {
        // The window runs from 100 days ago up to the start of today.
        inject<DatabaseTouReadingProvider>().hasReadings(TouReadingRequest("1001", "SL-1001", null, daysAgo(100), daysAgo(0), ViewTypes.Year))
    }

    @Test
    fun prefetchStoresYearMonthDayAndTouThenCompletes() {
        // Records the completion flag at the moment the event is delivered, which shows the flag
        // was already set before PrefetchCompletedEvent was posted.
        val completeWhenPosted = ConcurrentLinkedQueue<Boolean>()
        inject<Bus>().register(object {
            @Subscribe fun on(event: PrefetchCompletedEvent) { completeWhenPosted.add(manager.isUsageFetchComplete()) }
        })
        prefetch(false)
        // The four hourly values sum to 7.0; the same total is expected after the forced fetch
        // below.
        assertEquals(2.5 + 3.0 + 1.0 + 0.5, dayTotal(), 1e-9)
        assertTrue(touStored())
        assertTrue(manager.isUsageFetchComplete())
        assertEquals(listOf(PrefetchCompletedEvent::class.java), events.posted.map { it.javaClass })
        assertEquals(listOf(true), completeWhenPosted.toList())
    }

    @Test
    fun failedAccountRetrievalLetsALaterStartRun() {
        // With the server stopped, account retrieval fails; the wait confirms that the started
        // flag drops back, so the later prefetch is not blocked.
        server.stop()
        manager.startUsageFetch(false)
        waitUntil { !manager.hasUsageFetchStarted() }
        startStandIn()
        signIn()
        prefetch(false)
        assertTrue(manager.isUsageFetchComplete())
    }

    @Test
    fun withinTheHourOnlyForcedFetchRuns() {
        // Sets the last fetch to 30 minutes ago (1,800,000 ms). The unforced run reports complete
        // but stores nothing (a total of 0.0), and only the forced run stores the day.
        prefs.edit().putLong("usageFetchAge", System.currentTimeMillis() - 1_800_000).commit()
        prefetch(false)
        assertTrue(manager.isUsageFetchComplete())
        assertEquals(0.0, dayTotal(), 0.0)
        prefetch(true)
        assertEquals(7.0, dayTotal(), 1e-9)
    }

    @Test
    fun noAccountsCompletesAtOnceWithoutTou() {
        val context = RuntimeEnvironment.getApplication()
        // Enqueues the job directly with an empty accounts list, bypassing the manager.
        UsageFetchService.enqueueWork(context, Intent(context, UsageFetchService::class.java)
            .setAction(UsageFetchService.ACTION_START_USAGE_FETCH).putParcelableArrayListExtra(UsageFetchService.EXTRA_ACCOUNTS, arrayListOf()))
        QueuedJobs.runAll()
        assertEquals(listOf(PrefetchCompletedEvent::class.java), events.posted.map { it.javaClass })
        assertFalse(touStored())
    }

    @Test
    fun resetStopsTheTouFetchAndClears() {
        // Any stored age is enough here; the reset must remove the key entirely.
        prefs.edit().putLong("usageFetchAge", 1L).commit()
        manager.startTouUsageFetch(inject<AccountRetrievalModel>().getAccounts(false, false, false, null).accounts!!)
        manager.resetUsageFetch(RuntimeEnvironment.getApplication())
        QueuedJobs.runAll()
        // The reset must leave no started flag, no fetch age and no TOU readings, even though the
        // queued TOU job still ran afterwards.
        assertFalse(manager.hasUsageFetchStarted() || prefs.contains("usageFetchAge") || touStored())
        assertTrue(events.posted.isEmpty())
    }
}
