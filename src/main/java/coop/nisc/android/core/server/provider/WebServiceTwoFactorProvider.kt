/*
 * Runs the two-factor set-up calls against the secured endpoints: fetching a TOTP key, saving a
 * contact, and verifying a code together with a contact. The injected Gson serializes the contact,
 * and the injected Parser reads answers through SimpleResponseHandler. The Secured RestClient is
 * resolved from its Provider on each call.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * GET /secured/mobile/two-factor/totp-key (a JSON string), POST /secured/mobile/two-factor/contacts
 * with the contact, and POST /secured/mobile/two-factor/totp with {"verificationCode","contact"};
 * the posts answer a JSON boolean.
 */
class WebServiceTwoFactorProvider @Inject constructor(
    @param:Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val gson: Gson
) : TwoFactorProvider {

    /**
     * TypeToken<String> reads the answer as a JSON string, and the request carries no query
     * parameters.
     */
    @Throws(DataProviderException::class)
    override fun generateTotpKey(): String = restClientProvider.get().get(
        "/secured/mobile/two-factor/totp-key",
        QueryParameters.Builder().build(),
        SimpleResponseHandler(object : TypeToken<String>() {}, parser, "")
    )

    /**
     * Gson writes the whole contact with its field names as JSON keys and posts it as the body;
     * false is the handler's default.
     */
    @Throws(DataProviderException::class)
    override fun saveContact(contact: TwoFactorContact): Boolean = restClientProvider.get().post(
        "/secured/mobile/two-factor/contacts",
        gson.toJson(contact),
        SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, false)
    )

    @Throws(DataProviderException::class)
    override fun saveAndVerifyTotp(verificationCode: String, contact: TwoFactorContact): Boolean {
        val body = JsonObject().apply {
            addProperty("verificationCode", verificationCode)
            // toJsonTree nests the contact as a JSON object rather than a quoted string, giving
            // {"verificationCode":"…","contact":{…}}.
            add("contact", gson.toJsonTree(contact))
        }
        return restClientProvider.get().post(
            "/secured/mobile/two-factor/totp",
            body.toString(),
            SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, false)
        )
    }
}
