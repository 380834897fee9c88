/*
 * Fetches time-of-use readings and holds the two helpers that both reading providers share.
 * getTouReadings unpacks the TouReadingRequest into readingParameters, builds it with no extra
 * parameters, and hands the query to getSummaries. getSummaries runs a GET on the given RestClient
 * and parses a list of MeterLocationReadingSummary. Since readingParameters returns an open
 * builder, a caller may append parameters before build(), as the interval provider does with
 * units.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * GET /secured/mobile/tou-readings for the request's account, location, optional meter, time
 * range and view; answers a JSON array of MeterLocationReadingSummary whose ReadingSummary entries
 * carry rateScheduleRefType, rateScheduleName and color.
 */
class WebServiceTouReadingProvider @Inject constructor(
    @param:Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : ServerTouReadingProvider {

    @Throws(DataProviderException::class)
    override fun getTouReadings(request: TouReadingRequest): List<MeterLocationReadingSummary>? = with(request) {
        // The Secured client is resolved per call. viewType goes out by enum name, so
        // ViewTypes.Year becomes viewType=Year, and start and end go as their Long strings, so
        // 1000 becomes start=1000.
        getSummaries(restClientProvider.get(), parser, "/secured/mobile/tou-readings",
            readingParameters(accountNumber, serviceLocationNumber, meterId, startDate, endDate, viewType).build())
    }
}

/** The account, location, optional meter, time range and view that both reading calls send. */
internal fun readingParameters(
    accountNumber: String, serviceLocationNumber: String, meterId: MeterId?, start: Long, end: Long, viewType: ViewTypes
): QueryParameters.Builder = QueryParameters.Builder()
    .add("accountNumber", accountNumber)
    .add("serviceLocationNumber", serviceLocationNumber)
    .add("meterNumber", meterId?.meterNumber ?: "")
    .add("start", start.toString())
    .add("end", end.toString())
    .add("viewType", viewType.name)

/**
 * The shared GET for both reading calls. The TypeToken keeps the List<MeterLocationReadingSummary>
 * element type at run time, and emptyList() is the handler's default. A null meterId in
 * readingParameters is sent as an empty meterNumber rather than left out.
 */
@Throws(DataProviderException::class)
internal fun getSummaries(restClient: RestClient, parser: Parser, path: String, parameters: QueryParameters) =
    restClient.get(path, parameters,
        SimpleResponseHandler(object : TypeToken<List<MeterLocationReadingSummary>>() {}, parser, emptyList()))
