/*
 * Declares the store for time-of-use readings, where every call is a suspend function and must run
 * inside a coroutine; it reads summaries and per-direction readings split by rate, lists rate
 * types and colors, inserts summaries and checks whether a request already has readings.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.usage.RateTypeAndName
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor

interface DatabaseTouReadingProvider {
    /**
     * Results nest by flow direction, meter id, rate type and name, then an Int key, with
     * rateTypeAndNames naming the rates asked for.
     */
    suspend fun getSummarizedTouReadings(
        request: TouReadingRequest,
        rateTypeAndNames: List<RateTypeAndName>
    ): Map<FlowDirection, Map<MeterId, Map<RateTypeAndName, Map<Int, Read>>>>?

    suspend fun getTouReadings(
        request: TouReadingRequest,
        direction: FlowDirection,
        rateTypeAndNames: List<RateTypeAndName>
    ): MeterLocationReadingSummary?

    suspend fun getRateTypes(meterNumber: String): List<RateTypeAndName>?
    suspend fun getRateColor(
        rateType: String?,
        rateName: String?,
        meterNumber: String?,
        flowDirection: FlowDirection?
    ): RateTypeNameAndColor?

    suspend fun insertTouReadings(
        request: TouReadingRequest,
        summaries: List<MeterLocationReadingSummary>,
        timestamp: Long
    )

    suspend fun hasReadings(request: TouReadingRequest): Boolean
}
