/*
 * Fetches account data over the secured REST client and caches the unfiltered list in
 * AccountRepository. A call either returns the repository's copy, or builds query parameters, runs
 * a blocking GET parsed by the injected Parser and, for unfiltered requests, stores the result for
 * later calls.
 */
package coop.nisc.android.core.accounts

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject

/**
 * Gets the signed-in user's accounts. Without forceRefresh, the accounts already held by the
 * repository are returned when there are any; a full list from the server is stored there.
 */
class AccountRetrievalModel @Inject constructor(
    @param:Secured private val restClient: RestClient,
    private val parser: Parser,
    private val accountRepository: AccountRepository
) {

    @Throws(DataProviderException::class)
    fun getAccounts(
        forceRefresh: Boolean,
        displayByServiceType: Boolean,
        checkForRecurringPayments: Boolean,
        accountNumbers: List<String>?
    ): AccountRetrievalResult {
        val stored = accountRepository.accountRetrievalResult
        // A filtered request always goes to the server, because the stored result only ever holds
        // an unfiltered list. An empty repository also forces a fetch.
        if (!forceRefresh && accountNumbers.isNullOrEmpty() && stored != null) {
            return stored
        }
        val parameters = QueryParameters.Builder()
            .add("displayByServiceType", displayByServiceType.toString())
            .add("checkForRecurringPayments", checkForRecurringPayments.toString())
        if (!accountNumbers.isNullOrEmpty()) {
            // For example, listOf("12", "34") is sent as accountNumbers=12,34.
            parameters.add("accountNumbers", accountNumbers.joinToString(","))
        }
        val result = restClient.get(
            "/secured/mobile/accounts",
            parameters.build(),
            SimpleResponseHandler(object : TypeToken<AccountRetrievalResult>() {}, parser, null)
        )
        // Only unfiltered results replace the cache, so a filtered subset never hides other
        // accounts from later cached calls. If the GET throws, this is skipped and the old value
        // stays.
        if (accountNumbers.isNullOrEmpty()) {
            accountRepository.accountRetrievalResult = result
        }
        return result
    }
}
