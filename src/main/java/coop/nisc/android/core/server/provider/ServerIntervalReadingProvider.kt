/*
 * Defines fetching interval readings for a request; the answer is a list of location summaries or
 * null, and failures throw DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Interval readings from the web service.
 */
interface ServerIntervalReadingProvider {
    @Throws(DataProviderException::class)
    fun getReadings(request: IntervalReadingRequest): List<MeterLocationReadingSummary>?
}
