package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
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
    override fun getTouReadings(request: TouReadingRequest): List<MeterLocationReadingSummary>? {
        val parameters = QueryParameters.Builder()
            .add("accountNumber", request.accountNumber)
            .add("serviceLocationNumber", request.serviceLocationNumber)
            .add("meterNumber", request.meterId?.meterNumber ?: "")
            .add("start", request.startDate.toString())
            .add("end", request.endDate.toString())
            .add("viewType", request.viewType.name)
            .build()
        return restClientProvider.get().get(
            "/secured/mobile/tou-readings",
            parameters,
            SimpleResponseHandler(object : TypeToken<List<MeterLocationReadingSummary>>() {}, parser, emptyList())
        )
    }
}
