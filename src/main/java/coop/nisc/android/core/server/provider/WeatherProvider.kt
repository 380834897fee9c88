/*
 * Defines fetching a weather summary for the range in a WeatherRequest, throwing
 * DataProviderException on failure.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.server.response.DataProviderException

interface WeatherProvider {
    @Throws(DataProviderException::class)
    fun getWeatherRange(request: WeatherRequest): WeatherSummary
}
