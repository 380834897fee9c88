package coop.nisc.android.core.pojo.two_factor_auth

/**
 * Where second-factor codes go: an email address, a phone number, or a TOTP key.
 */
data class TwoFactorContact(
    val value: String,
    val method: TwoFactorMethod
)
