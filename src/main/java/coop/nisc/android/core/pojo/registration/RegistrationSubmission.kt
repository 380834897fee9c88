package coop.nisc.android.core.pojo.registration

import coop.nisc.android.core.pojo.industry.SystemOfRecord

/**
 * Sent to register an account for online access.
 */
data class RegistrationSubmission(
    val accountNumber: String?,
    val lastName: String?,
    val emailAddress: String?,
    val password: String?,
    val systemOfRecord: SystemOfRecord?,
    val securityAnswers: List<String>? = null
)
