package coop.nisc.android.core.pojo.registration

/**
 * Where an account stands with online access.
 */
enum class RegistrationStatus {
    REGISTERED,
    REGISTERED_TEMP_PASSWORD,
    REGISTERED_DIFFERENT_EMAIL,
    NOT_REGISTERED,
    ACCOUNT_NOT_FOUND,
    ACCOUNT_LOCKED
}
