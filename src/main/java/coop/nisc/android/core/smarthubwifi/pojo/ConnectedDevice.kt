package coop.nisc.android.core.smarthubwifi.pojo

/**
 * A device connected to the subscriber's Wi-Fi network.
 */
data class ConnectedDevice(
    val nickName: String? = null,
    val hostName: String? = null,
    val ipAddr: String = "",
    val hideDevice: Boolean = false,
    val active: Boolean = false,
) {
    fun shouldShowAsActive(): Boolean = active
}
