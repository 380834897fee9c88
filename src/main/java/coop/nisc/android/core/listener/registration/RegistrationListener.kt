/*
 * Callback for a registration submission, given the submission on success or the exception on
 * failure.
 */
package coop.nisc.android.core.listener.registration

import coop.nisc.android.core.pojo.registration.RegistrationSubmission

/**
 * Outcome of submitting a registration.
 */
interface RegistrationListener {
    fun registerSuccessful(registrationSubmission: RegistrationSubmission)

    fun registerFailed(exception: Exception)
}
