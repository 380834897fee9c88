/*
 * Fills stored time-of-use readings by emptying QueuedJobs' queue, starting the usage fetch for
 * the signed-in member's accounts and then running what was queued. It then checks the TOU reading
 * view model's three loads: a meter's rate types, readings for one chosen rate, and colors for a
 * list of rates.
 */
package coop.nisc.android.core.viewmodel

import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.graph.view.*
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.*
import coop.nisc.android.core.pojo.usage.*
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.service.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [QueuedJobs::class])
class TouReadingViewModelTest : StandInTest() {

    @Test
    fun storedTouReadingsRatesAndColors() {
        // Cleared first so jobs left in the queue by an earlier test do not run here.
        QueuedJobs.queue.clear()
        signIn()
        inject<UsageFetchManager>().startTouUsageFetch(inject<AccountRetrievalModel>().getAccounts(false, false, false, null).accounts!!)
        QueuedJobs.runAll()
        val model = TouReadingViewModel()
        val onPeak = RateTypeAndName("ON_PEAK", "On-peak")
        val offPeak = RateTypeAndName("OFF_PEAK", "")
        // Waits for SUCCESS only; an error state does not end the wait.
        fun <T> done(live: androidx.lifecycle.LiveData<LoadableResource<T>>): T {
            waitUntil { live.value?.status == LoadableResource.Status.SUCCESS }
            return live.value!!.data!!
        }

        model.getRateTypes("M-1001")
        // The off-peak rate comes back with an empty name, and it is listed before on-peak.
        assertEquals(listOf(offPeak, onPeak), done(model.liveRateTypes))

        model.getTouReadings(TouReadingRequest("1001", "SL-1001", null, daysAgo(100), daysAgo(0), ViewTypes.Year), listOf(onPeak))
        // Readings are keyed by flow direction, then by meter id (meter M-1001, register 1,
        // electric), then by rate.
        val byRate = done(model.liveTouReadings)[FlowDirection.FORWARD]!![MeterId("M-1001", 1, null, Industry.ELECTRIC, null)]!!
        assertEquals(setOf(onPeak), byRate.keys)
        // Only the requested on-peak rate is present, and its four readings in the last 100 days
        // total 2.5 + 3.0 + 2.0 + 4.0 = 11.5.
        assertEquals(2.5 + 3.0 + 2.0 + 4.0, byRate[onPeak]!!.values.sumOf { it.metrics.total }, 1e-9)

        model.getRatesColors(listOf(onPeak, offPeak, RateTypeAndName("SHOULDER", null)).map { RateTypeColorRequest(it, FlowDirection.FORWARD, "M-1001") })
        val colors = done(model.liveRateTypeNameAndColor)
        // SHOULDER, asked for with a null name, has no entry; only the two known rates get colors.
        assertEquals(setOf(onPeak, offPeak), colors.keys)
        assertEquals("#2E7D32", colors[offPeak]!![FlowDirection.FORWARD]!!["M-1001"]!!.color)
    }
}
