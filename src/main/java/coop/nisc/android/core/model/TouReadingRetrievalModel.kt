/*
 * Hands time-of-use requests straight to DatabaseTouReadingProvider and adds no logic of its own.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.usage.RateTypeAndName
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider

import javax.inject.Inject

/**
 * Time-of-use readings for a request, summarized from the readings the TOU usage fetch stored.
 */
class TouReadingRetrievalModel @Inject constructor(
    private val databaseTouReadingProvider: DatabaseTouReadingProvider
) {

    /**
     * Must be called from a coroutine. The result nests by flow direction, then meter, then rate
     * type and name, then an Int key that maps to a Read. The result may be null.
     */
    suspend fun getTouReadings(
        request: TouReadingRequest,
        rateTypeAndNames: List<RateTypeAndName>
    ): Map<FlowDirection, Map<MeterId, Map<RateTypeAndName, Map<Int, Read>>>>? =
        databaseTouReadingProvider.getSummarizedTouReadings(request, rateTypeAndNames)
}
