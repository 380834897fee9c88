/*
 * Declares the local store for interval meter readings: lookups of the unbilled interval, billing
 * periods, per-direction readings and summaries, presentment profiles, flow directions, the latest
 * end time and the meters of a service location, plus writes that mark net meters, insert reading
 * summaries and delete all readings.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.reading.Read

interface DatabaseIntervalReadingProvider {
    fun getUnbilledInterval(meterId: MeterId, serviceLocationNumber: String): Interval?
    fun getBillingPeriodsInTimeRange(
        meterId: MeterId,
        serviceLocationNumber: String,
        start: Long,
        end: Long,
        viewType: ViewTypes
    ): List<Read>

    fun getReadings(request: IntervalReadingRequest, direction: FlowDirection): MeterLocationReadingSummary?
    fun getSummarizedReadings(request: IntervalReadingRequest): MutableMap<FlowDirection, MutableMap<MeterId, MutableMap<Int, Read>>>?
    fun getBillingPeriods(meterId: MeterId): MutableList<Read>?

    fun getPresentmentProfiles(serviceLocationNumber: String): MutableMap<String, PresentmentProfile>?

    fun getFlowDirections(meterId: MeterId): MutableList<FlowDirection>?
    fun getMaxEndTimeForRequest(
        serviceLocationNumber: String,
        meterNumber: String,
        viewType: ViewTypes
    ): Long

    /**
     * The industry filter defaults to null, so callers may leave it out.
     */
    fun getMetersForServiceLocation(
        externalBaseIds: List<String>,
        serviceLocationNumber: String,
        industry: Industry? = null
    ): ArrayList<Meter>

    fun markNetMeters(netMeters: Collection<String>)
    fun insertReadings(
        request: IntervalReadingRequest,
        summaries: List<MeterLocationReadingSummary>,
        timestamp: Long
    )

    fun deleteAllReadings()
}
