package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse

interface LoginProvider {
    /**
     * Signs in; on success the session cookie is kept for the @Secured calls.
     */
    @Throws(DataProviderException::class)
    fun login(email: String, password: String): LoginResponse

    /**
     * Changes the signed-in member's password; answers the member's details.
     */
    @Throws(DataProviderException::class)
    fun changePassword(currentPassword: String, newPassword: String): UserDetails
}
