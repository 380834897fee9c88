package coop.nisc.android.core.server.response

/**
 * Sign-in statuses that send the member to change the password first.
 */
object LoginResponseStatuses {
    @JvmField
    val CHANGE_PASSWORD_RESPONSES: Collection<String> = setOf("PASSWORD_EXPIRED", "TEMPORARY_PASSWORD")
}
