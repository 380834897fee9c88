/*
 * Fetches interval readings by unpacking an IntervalReadingRequest into the shared
 * readingParameters builder and adding the units of measure. The finished query goes to
 * getSummaries, which runs the GET on the Secured RestClient. Both helpers are declared in
 * WebServiceTouReadingProvider.kt, so a change there alters this call too.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * GET /secured/mobile/interval-readings for the request's account, location, optional meter, time
 * range, view and units; answers a JSON array of MeterLocationReadingSummary.
 */
class WebServiceIntervalReadingProvider @Inject constructor(
    @param:Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : ServerIntervalReadingProvider {

    @Throws(DataProviderException::class)
    override fun getReadings(request: IntervalReadingRequest): List<MeterLocationReadingSummary>? = with(request) {
        // readingParameters returns the builder still open, which is why unitsOfMeasure can be
        // appended by its enum name before build(). The Secured client is resolved fresh from its
        // Provider here.
        getSummaries(restClientProvider.get(), parser, "/secured/mobile/interval-readings",
            readingParameters(accountNumber, serviceLocationNumber, meterId, startDate, endDate, viewType)
                .add("unitsOfMeasure", unitsOfMeasure.name).build())
    }
}
