/*
 * Declares storing, clearing and range lookup of weather summaries kept on the device;
 * getWeatherRange may return null.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary

/**
 * Local store of weather summaries.
 */
interface CacheWeatherProvider {
    fun insertWeatherSummary(summary: WeatherSummary, requestStartTime: Long)

    fun deleteAllWeather()

    fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary?
}
