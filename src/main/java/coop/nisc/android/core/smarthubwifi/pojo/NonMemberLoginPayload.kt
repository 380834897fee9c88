package coop.nisc.android.core.smarthubwifi.pojo

import coop.nisc.android.core.pojo.utility.IspOptions

/**
 * Body of the non-member login: the authorization code with the options (PKCE verifier and
 * redirect URI included) the server needs to exchange it.
 */
data class NonMemberLoginPayload(
    val clientId: String,
    val authorizationCode: String,
    val ispOptions: IspOptions,
)
