/*
 * Reads the member's notifications and reads or sets whether a category is enabled. Each call
 * resolves the Secured RestClient from its Provider and parses the answer with the injected Parser
 * through a SimpleResponseHandler. The two getters send GET queries; the setter sends a PUT with a
 * JsonObject body.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.messenger.notification.Notification
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * GET /secured/mobile/notifications (JSON array of Notification), GET
 * /secured/mobile/notifications/enabled?category= (JSON boolean) and PUT
 * /secured/mobile/notifications/enabled with {"category","enabled"} (JSON boolean).
 */
class WebServiceNotificationProvider @Inject constructor(
    @param:Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : NotificationProvider {

    /**
     * An empty QueryParameters is still built because RestClient.get takes one, and emptyList() is
     * the handler's default.
     */
    @Throws(DataProviderException::class)
    override fun getNotifications(): List<Notification> = restClientProvider.get().get(
        "/secured/mobile/notifications",
        QueryParameters.Builder().build(),
        SimpleResponseHandler(object : TypeToken<List<Notification>>() {}, parser, emptyList())
    )

    /**
     * The category is sent as a query parameter, the TypeToken<Boolean> reads a JSON boolean, and
     * false is the handler's default.
     */
    @Throws(DataProviderException::class)
    override fun isNotificationEnabled(category: String): Boolean = restClientProvider.get().get(
        "/secured/mobile/notifications/enabled",
        QueryParameters.Builder().add("category", category).build(),
        SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, false)
    )

    /**
     * Returns the boolean the server answers with, which need not equal the enabled value sent.
     */
    @Throws(DataProviderException::class)
    override fun setNotificationEnabled(category: String, enabled: Boolean): Boolean {
        val body = JsonObject().apply {
            addProperty("category", category)
            addProperty("enabled", enabled)
        }
        // Unlike the login and two-factor posts, this passes the JsonObject itself to put rather
        // than its string form.
        return restClientProvider.get().put(
            "/secured/mobile/notifications/enabled",
            body,
            SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, false)
        )
    }
}
