/*
 * Signs a member in and changes the password by posting small JSON bodies built with Gson's
 * JsonObject. Sign-in uses the plain RestClient, while the password change resolves the Secured
 * client from its Provider at call time. Both calls turn a missing parsed answer into a
 * DataProviderException with resultCode 403.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import javax.inject.Inject
import javax.inject.Provider

/**
 * POST /mobile/login with {"email","password"}; the server answers a LoginResponse and sets the
 * session cookie, which the client's cookie jar keeps. POST /secured/mobile/change-password with
 * {"currentPassword","newPassword"} answers the member's UserDetails.
 */
class WebServiceLoginProvider @Inject constructor(
    private val restClient: RestClient,
    @param:Secured private val securedRestClientProvider: Provider<RestClient>,
    private val parser: Parser
) : LoginProvider {

    @Throws(DataProviderException::class)
    override fun login(email: String, password: String): LoginResponse {
        // JsonObject makes Gson escape quotes and other special characters, so an email or
        // password containing a quote still yields valid JSON.
        val body = JsonObject().apply {
            addProperty("email", email)
            addProperty("password", password)
        }
        // The handler's default is null. When it yields that default, the elvis throws
        // DataProviderException with resultCode 403 instead of returning null, which matches the
        // non-null return type.
        return restClient.post(
            "/mobile/login",
            body.toString(),
            SimpleResponseHandler<LoginResponse?>(object : TypeToken<LoginResponse?>() {}, parser, null)
        ) ?: throw DataProviderException("The server gave no sign-in answer.", 403)
    }

    @Throws(DataProviderException::class)
    override fun changePassword(currentPassword: String, newPassword: String): UserDetails {
        val body = JsonObject().apply {
            addProperty("currentPassword", currentPassword)
            addProperty("newPassword", newPassword)
        }
        // The Secured client is looked up on each call rather than held. As with sign-in, a null
        // parsed UserDetails becomes a 403 DataProviderException.
        return securedRestClientProvider.get().post(
            "/secured/mobile/change-password",
            body.toString(),
            SimpleResponseHandler<UserDetails?>(object : TypeToken<UserDetails?>() {}, parser, null)
        ) ?: throw DataProviderException("The server gave no answer to the password change.", 403)
    }
}
