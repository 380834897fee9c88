/*
 * The ways a second-factor code is delivered or produced: email, text message, or TOTP.
 */
package coop.nisc.android.core.pojo.two_factor_auth

enum class TwoFactorMethod {
    EMAIL,
    TEXT,
    TOTP
}
