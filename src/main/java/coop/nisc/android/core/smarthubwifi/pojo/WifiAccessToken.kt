package coop.nisc.android.core.smarthubwifi.pojo

/**
 * The Wi-Fi provider's tokens returned by the non-member login.
 */
data class WifiAccessToken(
    val accessToken: String? = null,
    val refreshToken: String? = null,
)
