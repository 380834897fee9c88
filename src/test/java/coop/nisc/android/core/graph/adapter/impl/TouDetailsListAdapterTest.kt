/*
 * Checks how TouDetailsListAdapter turns time-of-use reads into rows and fills each row's views.
 * buildTouList flattens reads keyed by flow, rate and index into rows ordered by time. The adapter
 * then shows weather only on the first row of each time slot.
 */
package coop.nisc.android.core.graph.adapter.impl

import android.widget.FrameLayout
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.graph.view.*
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.*
import coop.nisc.android.core.pojo.usage.*
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.pojo.weather.*
import coop.nisc.android.core.server.service.*
import java.util.TreeMap
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class TouDetailsListAdapterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val onPeak = RateTypeAndName("ON_PEAK", "On-peak")
    // An empty display name, used below to check the fallback to the rate type.
    private val offPeak = RateTypeAndName("OFF_PEAK", "")
    // Two fixed hours: one in the past with weather, one in the future, which the list labels
    // unbilled.
    private val past = daysAgo(2) + 3_600_000
    private val future = daysAgo(-1) + 3_600_000

    private fun read(start: Long, total: Double) =
        Read(Interval(start, start + 3_600_000), false, ReadingMetrics(total, total, total, total, 0.0, 1, null, false, false), null)

    @Test
    fun rowsGroupByTimeWithWeatherFlowAndUnbilledLabel() {
        val weather = WeatherSummary.Builder("50010", past, future, ViewType(ViewTypes.Day)).isCelsius(true)
            .temperatureSummaries(TreeMap(mapOf(past to TemperatureSummary(past, WeatherReading(10.0), null, null, "50010", ViewTypes.Day)))).build()
        val rows = TouDetailsListAdapter.buildTouList(mapOf(
            FlowDirection.FORWARD to mapOf(onPeak to mapOf(0 to read(future, 1.0), 1 to read(past, 2.0)), offPeak to mapOf(0 to read(past, 3.0))),
            FlowDirection.REVERSE to mapOf(offPeak to mapOf(0 to read(past, 0.5)))
        ), weather, ViewTypes.Day)
        // The three past reads come first, off-peak forward (3.0) and reverse (0.5) then on-peak
        // (2.0), and the future on-peak read last.
        assertEquals(listOf(offPeak, offPeak, onPeak, onPeak), rows.map { it.rateTypeAndName })
        // Only the first row of each of the two time slots is marked.
        assertEquals(listOf(true, false, false, true), rows.map { it.isFirstInTimeInterval })

        fun text(adapter: TouDetailsListAdapter, position: Int, id: Int) =
            adapter.getView(position, null, FrameLayout(context)).findViewById<TextView>(id).text.toString()
        val shown = TouDetailsListAdapter(context, UsagePreferences(true), rows, ViewTypes.Day, weather, true, CoopSettings())
        // 10 °C arrives as 50°F, and only row 0 shows it: later rows of its slot and the future
        // row stay blank.
        assertEquals(listOf("50°F", "", "", ""), (0..3).map { text(shown, it, R.id.interval_reading_row_temperature) })
        // Reusing row 0's view for row 3 must clear the old temperature.
        val recycled = shown.getView(0, null, FrameLayout(context))
        assertEquals("", shown.getView(3, recycled, FrameLayout(context)).findViewById<TextView>(R.id.interval_reading_row_temperature).text.toString())
        assertEquals("3 KWH", text(shown, 0, R.id.interval_reading_row_usage))
        // The empty rate name falls back to OFF_PEAK, above the flow's display name.
        assertEquals("OFF_PEAK\n" + FlowDirection.FORWARD.displayValue, text(shown, 0, R.id.interval_reading_row_flow_direction))
        assertEquals(context.getString(R.string.usage_label_unbilled), text(shown, 3, R.id.interval_reading_row_time_interval))
        val hidden = TouDetailsListAdapter(context, UsagePreferences(false), rows, ViewTypes.Day, null, false, CoopSettings())
        // With weather switched off the temperature view carries the usage instead.
        assertEquals("3 KWH", text(hidden, 0, R.id.interval_reading_row_temperature))
    }

    @Test
    fun rateLabelFallsBackToRateType() {
        assertEquals("OFF_PEAK", RateTypeNameAndColor("OFF_PEAK", "", null).getDisplayLabel())
    }
}
