/*
 * Fetches customers with one blocking GET on the secured REST client, and the shared Parser turns
 * the response into a List<Customer>.
 */
package coop.nisc.android.core.model.modelcontroller

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject

/**
 * The signed-in member's miscellaneous-receivable customers (with their invoices), as the bill
 * pay dashboard shows them.
 */
class CustomerRetrievalModelController @Inject constructor(
    @param:Secured private val restClient: RestClient,
    private val parser: Parser
) {

    @Throws(DataProviderException::class)
    fun getCustomers(forceRefresh: Boolean): List<Customer> {
        // The flag travels as the text "true" or "false" in the forceRefresh query parameter.
        val parameters = QueryParameters.Builder().add("forceRefresh", forceRefresh.toString()).build()
        // A failure surfaces as a DataProviderException. An empty list is passed as the handler's
        // third argument.
        return restClient.get(
            "/secured/mobile/customers",
            parameters,
            SimpleResponseHandler(object : TypeToken<List<Customer>>() {}, parser, emptyList())
        )
    }
}
