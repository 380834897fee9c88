package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Two-factor sign-in contacts of the signed-in member.
 */
interface TwoFactorProvider {
    /** A new one-time password key for an authenticator app. */
    @Throws(DataProviderException::class)
    fun generateTotpKey(): String

    /** Stores an email or text contact; true when stored. */
    @Throws(DataProviderException::class)
    fun saveContact(contact: TwoFactorContact): Boolean

    /** Stores the authenticator contact once the code checks out; true when stored. */
    @Throws(DataProviderException::class)
    fun saveAndVerifyTotp(verificationCode: String, contact: TwoFactorContact): Boolean
}
