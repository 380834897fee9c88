/*
 * Reports whether the device's active network is connected.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.net.ConnectivityManager

object UtilNetwork {

    @JvmStatic
    fun networkConnectionAvailable(context: Context): Boolean {
        // A missing manager or no active network both count as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
