package coop.nisc.android.core.smarthubwifi.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.pojo.WifiAccessToken

import javax.inject.Inject
import javax.inject.Provider

/**
 * Wi-Fi account operations: the non-member login and the subscribers of the signed-in user. The
 * subscribers are kept until clear() or a forced refresh.
 */
class WIFIOperationManager @Inject constructor(
    // Not @Secured: a non-member has no SmartHub session; the Wi-Fi token authorises the calls.
    private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val gson: Gson,
    private val preferenceManager: PreferenceManager,
) : WIFIManager() {

    /**
     * Hands the authorization code to the server, which exchanges it for the provider's tokens.
     */
    @Throws(DataProviderException::class)
    fun nonMemberLogin(payload: NonMemberLoginPayload): WifiAccessToken {
        return restClientProvider.get().post(
            "/mobile/wifi/non-member-login",
            gson.toJson(payload),
            SimpleResponseHandler(object : TypeToken<WifiAccessToken>() {}, parser, null)
        ) ?: throw DataProviderException("Empty non-member login response", 0)
    }

    /**
     * The subscribers the stored Wi-Fi access token ("wifiToken") gives access to.
     */
    @Throws(DataProviderException::class)
    fun getSubscribers(forceRefresh: Boolean): List<Subscriber> {
        return cached(SUBSCRIBERS, forceRefresh) {
            val token = preferenceManager.getProviderPreferences().getString("wifiToken", "") ?: ""
            restClientProvider.get().get(
                "/mobile/wifi/subscribers",
                QueryParameters.Builder().add("accessToken", token).build(),
                SimpleResponseHandler(object : TypeToken<List<Subscriber>>() {}, parser, emptyList())
            )
        }
    }

    private companion object {
        const val SUBSCRIBERS = "subscribers"
    }
}
