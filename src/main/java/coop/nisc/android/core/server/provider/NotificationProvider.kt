package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.messenger.notification.Notification
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Notification categories of the signed-in member and whether each is turned on.
 */
interface NotificationProvider {
    @Throws(DataProviderException::class)
    fun getNotifications(): List<Notification>

    @Throws(DataProviderException::class)
    fun isNotificationEnabled(category: String): Boolean

    /** True when the server stored the choice. */
    @Throws(DataProviderException::class)
    fun setNotificationEnabled(category: String, enabled: Boolean): Boolean
}
