package coop.nisc.android.core.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject

/**
 * Adds the accounts of a registration to the signed-in user and returns the server's message.
 */
class AddAccountsModel @Inject constructor(
    @param:Secured private val restClient: RestClient,
    private val parser: Parser,
    private val gson: Gson,
    private val accountRepository: AccountRepository
) {

    @Throws(DataProviderException::class)
    fun add(registration: RegistrationSubmission): String {
        val message = restClient.post(
            "/secured/mobile/accounts",
            gson.toJson(registration),
            SimpleResponseHandler(object : TypeToken<String>() {}, parser, "")
        )
        // The stored account list is out of date now.
        accountRepository.clear()
        return message
    }
}
