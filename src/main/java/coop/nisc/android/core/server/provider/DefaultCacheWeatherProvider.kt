/*
 * Caches temperature summaries in a Room database and rebuilds a WeatherSummary for a request from
 * them. Inserting stamps each summary with the zip code, view type and request start time before
 * storing it. Reading fetches summaries by zip code, view type value and time range, then folds
 * them into a high, a low, an average and a map sorted by date.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.weather.TemperatureSummary
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import java.util.TreeMap
import javax.inject.Inject

class DefaultCacheWeatherProvider @Inject constructor(private val databaseProvider: NiscMobileRoomDatabaseProvider) :
    CacheWeatherProvider {

    override fun insertWeatherSummary(summary: WeatherSummary, requestStartTime: Long) {
        val dao = databaseProvider.get().temperatureSummaryDAO()
        // Map keys are ignored; only the values are stamped and stored.
        for ((_, tempSummary) in summary.temperatureSummaries) {
            tempSummary.zipCode = summary.getZipCode()
            tempSummary.viewTypes = summary.getViewType().viewType
            tempSummary.requestDateTime = requestStartTime
            dao.insertTemperatureSummary(tempSummary)
        }
    }

    override fun deleteAllWeather() {
        val dao = databaseProvider.get().temperatureSummaryDAO()
        dao.clear()
    }

    override fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary? {
        var highTemp: Double? = null
        var lowTemp: Double? = null
        var avgTemp = 0.0
        val builder =
            WeatherSummary.Builder(weatherRequest.zipCode, weatherRequest.startTime,
                weatherRequest.endTime, weatherRequest.view).isCelsius(true)
        val dao = databaseProvider.get().temperatureSummaryDAO()
        // A null DAO result ends the method with null, while an empty list continues.
        val summaries = dao.getWeatherForRequest(weatherRequest.zipCode,
            weatherRequest.view.viewType.value, weatherRequest.startTime, weatherRequest.endTime)
            ?: return null
        val tempMap = TreeMap<Long, TemperatureSummary>()
        for (summary in summaries) {
            // A missing average counts as zero but still adds to the divisor, e.g. averages 70 and
            // 60 plus one missing give 130 / 3 ≈ 43.3.
            avgTemp += summary.avgRead?.temperature ?: 0.0
            val dayHigh = summary.highRead?.temperature
            val dayLow = summary.lowRead?.temperature
            if (dayHigh != null) {
                if (highTemp != null) {
                    highTemp = if (dayHigh > highTemp) {
                        dayHigh
                    } else {
                        highTemp
                    }
                } else {
                    highTemp = dayHigh
                }
            }
            if (dayLow != null) {
                if (lowTemp != null) {
                    lowTemp = if (dayLow < lowTemp) {
                        dayLow
                    } else {
                        lowTemp
                    }
                } else {
                    lowTemp = dayLow
                }
            }
            // The TreeMap orders summaries by dateTime; two with the same dateTime keep only the
            // later one.
            tempMap[summary.dateTime] = summary
        }
        // An empty list divides 0.0 by zero and gives NaN, and leaves high and low null.
        builder.highTemp(highTemp).lowTemp(lowTemp).avgTemp(avgTemp / summaries.size)
            .temperatureSummaries(tempMap)
        return builder.build()
    }
}
