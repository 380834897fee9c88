package coop.nisc.android.core.server.provider

import com.google.gson.JsonParser
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.graph.view.*
import coop.nisc.android.core.pojo.reading.*
import coop.nisc.android.core.pojo.weather.*
import coop.nisc.android.core.server.service.*
import coop.nisc.android.core.util.UtilUsage
import java.util.Calendar
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

private const val HOUR = 3_600_000L

@RunWith(RobolectricTestRunner::class)
class WebServiceWeatherProviderTest : StandInTest() {

    @Test
    fun daySummaryFromServerIsCachedAndCleared() {
        signIn()
        // One day of weather, 40 days back, in day view.
        val request = WeatherRequest("50010", daysAgo(40), daysAgo(39), emptyList(), ViewType(ViewTypes.Day))
        val summary = inject<WeatherProvider>().getWeatherRange(request)
        // hours 2, 17 and 18 of that day: -1.5, 4.0, 2.0
        assertEquals(listOf(2, 17, 18).map { daysAgo(40) + it * HOUR }, summary.temperatureSummaries.keys.toList())
        // The average is (-1.5 + 4.0 + 2.0) / 3 = 1.5; low and high are the extremes.
        assertEquals(listOf(1.5, -1.5, 4.0), listOf(summary.avgTemp, summary.lowTemp, summary.highTemp))
        val cache = inject<CacheWeatherProvider>()
        // Stores the summary, then reads the same range back from the cache.
        val cached = offMain { cache.insertWeatherSummary(summary, 1L); cache.getWeatherRange(request)!! }
        assertEquals(listOf(1.5, -1.5, 4.0, 3), listOf(cached.avgTemp, cached.lowTemp, cached.highTemp, cached.temperatureSummaries.size))
        // After deleting all weather the cache still returns a summary, but with no temperatures.
        assertTrue(offMain { cache.deleteAllWeather(); cache.getWeatherRange(request)!! }.temperatureSummaries.isEmpty())
    }

    @Test
    fun chartColumnsFollowTheView() {
        // Parses the chart JSON and keeps each column's start and end.
        fun columns(start: Long, end: Long, view: ViewTypes, periods: List<Read> = emptyList()) =
            JsonParser.parseString(UtilUsage.getChartJson(start, end, periods, view).toString()).asJsonObject
                .getAsJsonArray("columns").map { it.asJsonObject.get("start").asLong to it.asJsonObject.get("end").asLong }
        // A day splits into 24 columns.
        assertEquals(24, columns(daysAgo(40), daysAgo(39), ViewTypes.Day).size)
        // A week gives seven columns, one per day.
        assertEquals((0..6).map { daysAgo(40 - it) to daysAgo(39 - it) }, columns(daysAgo(40), daysAgo(33), ViewTypes.Week))
        // year: the billing periods (sorted in place), then months, the last cut at the end
        fun date(month: Int, day: Int) = Calendar.getInstance().apply { clear(); set(2025, month, day) }.timeInMillis
        // Given out of order: February 4 to March 6 ahead of January 1 to February 4.
        val periods = arrayListOf(date(1, 4) to date(2, 6), date(0, 1) to date(1, 4)).map { Read(Interval(it.first, it.second), true, ReadingMetrics(), null) }
        // The two periods, sorted, are followed by a month from March 6 to April 6 and a last
        // column cut at April 20.
        assertEquals(listOf(date(0, 1) to date(1, 4), date(1, 4) to date(2, 6), date(2, 6) to date(3, 6), date(3, 6) to date(3, 20)),
            columns(date(0, 1), date(3, 20), ViewTypes.Year, periods))
        // The caller's list itself is now sorted.
        assertEquals(date(0, 1), periods[0].interval.start)
        // Dashboard view has no column layout and throws IllegalStateException.
        assertTrue(runCatching { columns(0, HOUR, ViewTypes.Dashboard) }.exceptionOrNull() is IllegalStateException)
    }
}
