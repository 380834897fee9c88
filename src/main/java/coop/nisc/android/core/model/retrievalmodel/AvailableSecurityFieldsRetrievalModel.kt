/*
 * Sends one GET to the available-security-fields path and returns the parsed reply. The account
 * number, name and system of record always go into the query parameters, and the email is added
 * only when present. The reply is turned into AvailableSecurityFields by the injected Parser.
 */
package coop.nisc.android.core.model.retrievalmodel

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject

/**
 * Asks the server which security fields an account can be recovered or registered with. Nobody is
 * signed in yet, so it uses the plain RestClient.
 */
class AvailableSecurityFieldsRetrievalModel @Inject constructor(
    private val restClient: RestClient,
    private val parser: Parser
) {

    @Throws(DataProviderException::class)
    fun getAvailableSecurityFields(
        accountNumber: String,
        name: String,
        email: String?,
        systemOfRecord: SystemOfRecord
    ): AvailableSecurityFields {
        // systemOfRecord is sent as its constant name, such as UTILITY or TELECOM, because a plain
        // enum's toString returns its name.
        val parameters = QueryParameters.Builder()
            .add("accountNumber", accountNumber)
            .add("name", name)
            .add("systemOfRecord", systemOfRecord.toString())
        // A null email leaves the parameter out entirely; it is not sent as an empty value.
        if (email != null) {
            parameters.add("email", email)
        }
        // The anonymous TypeToken subclass carries AvailableSecurityFields as a run-time type for
        // the handler and the Parser.
        return restClient.get(
            "/mobile/available-security-fields",
            parameters.build(),
            SimpleResponseHandler(object : TypeToken<AvailableSecurityFields>() {}, parser, null)
        )
    }
}
