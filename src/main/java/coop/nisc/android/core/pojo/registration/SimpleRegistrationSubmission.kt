package coop.nisc.android.core.pojo.registration

/**
 * Sent to add accounts with an existing sign-in's email and password.
 */
data class SimpleRegistrationSubmission(
    val emailAddress: String,
    val password: String
)
