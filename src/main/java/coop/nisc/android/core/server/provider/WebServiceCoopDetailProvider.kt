/*
 * Looks up coop details on the server, either one page near a location or by name. Each call
 * builds its query with QueryParameters. It then hands the one RestClient a SimpleResponseHandler,
 * which parses the JSON array into CoopDetail objects with the injected Parser.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/**
 * GET /mobile/coop-details/near (no sign-in needed): the providers nearest to the location, one
 * page at a time, as a JSON array of CoopDetail. GET /mobile/coop-details/by-name?name=: the
 * providers whose name matches, likewise.
 */
class WebServiceCoopDetailProvider @Inject constructor(
    private val restClient: RestClient,
    private val parser: Parser
) : CoopDetailProvider {

    /**
     * Coordinates and page go out as their toString forms; for example, latitude 44.5 and page 2
     * become latitude=44.5 and page=2. Failures surface as DataProviderException from
     * RestClient.get.
     */
    @Throws(DataProviderException::class)
    override fun getCoopDetailsNearLocation(latitude: Double, longitude: Double, page: Int): List<CoopDetail> {
        val parameters = QueryParameters.Builder()
            .add("latitude", latitude.toString())
            .add("longitude", longitude.toString())
            .add("page", page.toString())
            .build()
        return restClient.get(
            "/mobile/coop-details/near",
            parameters,
            SimpleResponseHandler(object : TypeToken<ArrayList<CoopDetail>>() {}, parser, ArrayList())
        )
    }

    /**
     * The name is added with no trimming or checks, so an empty name is still sent as an empty
     * name parameter.
     */
    @Throws(DataProviderException::class)
    override fun getCoopDetailsByName(name: String): List<CoopDetail> = restClient.get(
        "/mobile/coop-details/by-name",
        QueryParameters.Builder().add("name", name).build(),
        SimpleResponseHandler(object : TypeToken<ArrayList<CoopDetail>>() {}, parser, ArrayList())
    )
}
