/*
 * Checks the reading rules: how a location merges reading summaries, the order and identity of
 * reads and meters, the revenue-month date and its stored Long, and the eviction order of the
 * usage graph cache.
 */
package coop.nisc.android.core.pojo.reading

import coop.nisc.android.core.database.type_converter.RevenueMonthLongTypeConverter
import coop.nisc.android.core.graph.UsageGraphCache
import coop.nisc.android.core.graph.adapter.DateChartViewAdapter
import coop.nisc.android.core.graph.view.*
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.usage.*
import java.util.Calendar
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class ReadingRulesTest {

    private fun read(start: Long, total: Double, estimated: Boolean = false) =
        Read(Interval(start, start + 10), false, ReadingMetrics(total, total, total, total, 0.0, 1, null, estimated, false), null)

    // Builds a one-read summary; only meter, flow, rate and the read vary between calls.
    private fun summary(meter: String, flow: FlowDirection, rate: String, read: Read) =
        ReadingSummary(meter, "", 1, flow, null, mutableListOf(read), ReadingMetrics(), Industry.ELECTRIC, UnitsOfMeasure.KWH, rate, null, null)

    @Test
    fun addReadingMergesByMeterAndRateThenFlow() {
        val location = MeterLocationReadingSummary("SL-1", ArrayList())
        location.addReading(summary("M-1", FlowDirection.FORWARD, "ON", read(0, 5.0)))
        // other case, equal (not identical) rate: reverse subtracts, flags stick
        location.addReading(summary("m-1", FlowDirection.REVERSE, StringBuilder("O").append("N").toString(), read(0, 2.0, true)))
        // A different rate opens a second summary.
        location.addReading(summary("M-1", FlowDirection.FORWARD, "OFF", read(0, 4.0)))
        // A new interval appends to ON; its -1.0 total is kept as 1.0.
        location.addReading(summary("M-1", FlowDirection.FORWARD, "ON", read(10, -1.0)))
        assertEquals(listOf("ON", "OFF"), location.readings.map { it.rateScheduleRefType })
        val on = location.readings[0].reads
        // 5.0 minus the reverse 2.0 gives 3.0 at interval 0.
        assertEquals(listOf(3.0, 1.0), on.map { it.metrics.total })
        assertTrue(on[0].metrics.isEstimated)
        // A NET read replaces the merged total instead of adding to it.
        location.addReading(summary("M-1", FlowDirection.NET, "ON", read(0, 7.0)))
        assertEquals(7.0, on[0].metrics.total, 0.0)

        val id = MeterId("M-1", 2, UnitsOfMeasure.KW, Industry.ELECTRIC, "B")
        val forward = location.getSummaryByMeterAndFlow(id, FlowDirection.FORWARD)
        // No summary matched the KW meter id, so the lookup added one; the next call returns that
        // same summary.
        assertEquals(3, location.readings.size)
        assertSame(forward, location.getSummaryByMeterAndFlow(id, FlowDirection.FORWARD))
        assertNull(location.getSummaryByMeterAndFlow(null, FlowDirection.FORWARD))
    }

    @Test
    fun readOrderAndMeterIdentity() {
        val reads = listOf(read(0, 0.0), read(10, 0.0), Read(Interval(0, 5), false, ReadingMetrics(), null))
        // The flag gives descending order by interval end: 20, 10, 5.
        assertEquals(listOf(20L, 10L, 5L), reads.sortedWith(Read.getReadComparator(true)).map { it.interval.end })
        val id = MeterId("M-1", 1, UnitsOfMeasure.KWH, Industry.ELECTRIC, "A")
        // Meter ids with the same number are equal even with every other field different.
        assertEquals(setOf(id), setOf(id, MeterId("M-1", 2, UnitsOfMeasure.KW, Industry.ELECTRIC, "B")))
        assertNotEquals(id, MeterId("M-2", 1, UnitsOfMeasure.KWH, Industry.ELECTRIC, "A"))
    }

    @Test
    fun revenueMonthAndItsStoredForm() {
        fun date(day: Int) = Calendar.getInstance().apply { clear(); set(2025, Calendar.MARCH, day) }.timeInMillis
        val month = RevenueMonth(date(15), Calendar.getInstance())
        val converter = RevenueMonthLongTypeConverter()
        // A date of March 15 is stored as the first of its month.
        assertEquals(date(1), converter.fromRevenueMonth(month))
        // Zero survives the round trip unchanged.
        assertEquals(0L, converter.fromRevenueMonth(converter.toRevenueMonth(0)))
    }

    @Test
    fun graphCacheIsFifoWithinCapacity() {
        val cache = UsageGraphCache(2)
        val requests = (1..3).map { TouReadingRequest("1001", "SL-1", null, it.toLong(), 10, ViewTypes.Day) }
        val adapters = (0..3).map { DateChartViewAdapter(ViewTypes.Day, emptyList()) }
        // Inserts requests 0, 1, 0 again, then 2 into a cache of two.
        listOf(0, 1, 0, 2).forEach { cache.insert(requests[it], adapters[it]) }
        // Request 0 is gone though it was inserted again after request 1, so the cache evicts by
        // first insertion, not by recent use.
        assertEquals(listOf(false, true, true), requests.map { cache.contains(it) })
        assertSame(adapters[1], cache[requests[1]])
        cache.clearCache()
        assertFalse(requests.any { cache.contains(it) })
    }
}
