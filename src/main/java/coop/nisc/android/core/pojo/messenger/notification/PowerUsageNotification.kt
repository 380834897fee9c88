/*
 * Fixes the Notification id to TAG; only display and description vary.
 */
package coop.nisc.android.core.pojo.messenger.notification

class PowerUsageNotification(display: String, description: String? = null) : Notification(TAG, display, description) {
    companion object {
        const val TAG = "powerUsage"
    }
}
