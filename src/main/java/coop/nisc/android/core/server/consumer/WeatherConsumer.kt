/*
 * Turns a weather JSON stream into a WeatherSummary. Gson fills the private WeatherAnswer and
 * DaySummary shapes. Each day becomes a TemperatureSummary tagged with the request's zip code and
 * view type. The overall figures and the days then go into WeatherSummary.Builder, together with
 * the request's zip code, range and view.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import coop.nisc.android.core.pojo.weather.TemperatureSummary
import coop.nisc.android.core.pojo.weather.WeatherReading
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import java.io.InputStream
import java.io.InputStreamReader
import java.util.TreeMap
import javax.inject.Inject

/**
 * Reads the weather summaries answer:
 * {"celsius":bool,"avgTemp":n,"lowTemp":n,"highTemp":n,"summaries":[{"dateTime":ms,"avgTemp":n,"lowTemp":n,"highTemp":n}]}
 * into a WeatherSummary for the request's zip code, range and view.
 */
class WeatherConsumer @Inject constructor(private val gson: Gson) {

    fun getWeatherRange(request: WeatherRequest, content: InputStream): WeatherSummary {
        // The stream is closed once Gson has read it.
        val answer = InputStreamReader(content, Charsets.UTF_8).use { gson.fromJson(it, WeatherAnswer::class.java) }
        // Keyed by dateTime, so days come out in time order, and a repeated dateTime keeps only
        // the last day read.
        val summaries = TreeMap<Long, TemperatureSummary>()
        // A missing summaries array leaves the map empty.
        answer.summaries?.forEach {
            summaries[it.dateTime] = TemperatureSummary(
                dateTime = it.dateTime,
                avgRead = WeatherReading(it.avgTemp),
                lowRead = WeatherReading(it.lowTemp),
                highRead = WeatherReading(it.highTemp),
                zipCode = request.zipCode,
                viewTypes = request.view.viewType
            )
        }
        return WeatherSummary.Builder(request.zipCode, request.startTime, request.endTime, request.view)
            .isCelsius(answer.celsius)
            .avgTemp(answer.avgTemp)
            .lowTemp(answer.lowTemp)
            .highTemp(answer.highTemp)
            .temperatureSummaries(summaries)
            .build()
    }

    /**
     * Any field absent from the JSON stays null, and celsius stays false, so the matching totals
     * reach the builder as null.
     */
    private class WeatherAnswer(
        val celsius: Boolean = false,
        val avgTemp: Double? = null,
        val lowTemp: Double? = null,
        val highTemp: Double? = null,
        val summaries: List<DaySummary>? = null
    )

    /**
     * A day without dateTime is keyed at 0, and its missing temperatures become readings of null.
     */
    private class DaySummary(
        val dateTime: Long = 0,
        val avgTemp: Double? = null,
        val lowTemp: Double? = null,
        val highTemp: Double? = null
    )
}
