package coop.nisc.android.core.server.provider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/**
 * Registration calls, made before sign-in. POST /mobile/register with the RegistrationSubmission
 * fields plus "oldUsername"; the server answers the stored RegistrationSubmission (an empty answer
 * means the one sent was stored). POST /mobile/retrieve-email with the same fields answers the
 * sign-in email once the security answers check out.
 */
class RegistrationProvider @Inject constructor(
    private val restClient: RestClient,
    private val parser: Parser,
    private val gson: Gson
) {

    @Throws(DataProviderException::class)
    fun register(registration: Registration, oldUsername: String?): RegistrationSubmission {
        val submission = RegistrationSubmission(registration.accountNumber, registration.lastName,
            registration.emailAddress, registration.password, registration.systemOfRecord, registration.securityAnswers)
        val body = gson.toJsonTree(submission).asJsonObject.apply { addProperty("oldUsername", oldUsername) }
        return restClient.post(
            "/mobile/register",
            body.toString(),
            SimpleResponseHandler(object : TypeToken<RegistrationSubmission>() {}, parser, submission)
        )
    }

    @Throws(DataProviderException::class)
    fun retrieveEmail(registration: Registration): String = restClient.post(
        "/mobile/retrieve-email",
        gson.toJson(RegistrationSubmission(registration.accountNumber, registration.lastName, null, null,
            registration.systemOfRecord, registration.securityAnswers)),
        SimpleResponseHandler(object : TypeToken<String>() {}, parser, "")
    )
}
