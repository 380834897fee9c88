package coop.nisc.android.core.pojo.messenger.notification

/**
 * A notification category the member can configure: its id, display name and description.
 */
open class Notification(
    val id: String,
    val display: String,
    val description: String? = null
)
