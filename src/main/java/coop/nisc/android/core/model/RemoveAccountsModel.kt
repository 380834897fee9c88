/*
 * Both removal calls go through put, which sends a PUT with the given body to a secured path and
 * then clears the shared AccountRepository.
 */
package coop.nisc.android.core.model

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject

/**
 * Removes accounts from the signed-in user. A refusal comes back as a DataProviderException.
 */
class RemoveAccountsModel @Inject constructor(
    @param:Secured private val restClient: RestClient,
    private val parser: Parser,
    private val accountRepository: AccountRepository
) {

    /**
     * The body is the list of account numbers as strings, for example ["1001", "2002"].
     */
    @Throws(DataProviderException::class)
    fun remove(accounts: List<Account>) = put("/secured/mobile/accounts/remove", accounts.map { it.summary.id.acctNbr.toString() })

    /**
     * Removes every account of the given system of record.
     */
    @Throws(DataProviderException::class)
    fun removeAll(systemOfRecord: SystemOfRecord) = put("/secured/mobile/accounts/remove-all", systemOfRecord)

    private fun put(path: String, body: Any) {
        // The Boolean the handler yields is discarded, so only an exception stops the call.
        restClient.put(path, body, SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, true))
        // Runs only when the PUT returned without throwing, so a refused removal leaves the stored
        // accounts in place.
        accountRepository.clear()
    }
}
