/*
 * Lists document names from the secured documents endpoint. Each call resolves the Secured
 * RestClient from its Provider and parses the JSON array of strings with the injected Parser.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * GET /secured/mobile/documents?accountNumber= (none for the company documents); answers a JSON array of document names.
 */
class WebServiceDocumentProvider @Inject constructor(
    @param:Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : DocumentProvider {

    /**
     * With a null account the query stays empty, which asks for the company documents. Otherwise
     * the account number is added; for example, acctNbr 12345 becomes accountNumber=12345.
     * emptyList() is the handler's default.
     */
    @Throws(DataProviderException::class)
    override fun getDocuments(account: Account?): List<String> = restClientProvider.get().get(
        "/secured/mobile/documents",
        QueryParameters.Builder().apply { account?.let { add("accountNumber", it.summary.id.acctNbr.toString()) } }.build(),
        SimpleResponseHandler(object : TypeToken<List<String>>() {}, parser, emptyList())
    )
}
