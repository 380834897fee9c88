/*
 * Defines fetching time-of-use readings for a request, answering location summaries or null, and
 * throwing DataProviderException on failure.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Time-of-use readings from the web service.
 */
interface ServerTouReadingProvider {
    @Throws(DataProviderException::class)
    fun getTouReadings(request: TouReadingRequest): List<MeterLocationReadingSummary>?
}
