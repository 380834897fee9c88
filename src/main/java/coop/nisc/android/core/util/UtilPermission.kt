/*
 * Checks location permission on a context, and finds a permission's result in the matching arrays
 * that a permission request returns.
 */
package coop.nisc.android.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object UtilPermission {

    /**
     * A null context counts as not granted, and only fine location is checked.
     */
    @JvmStatic
    fun hasLocationPermission(context: Context?): Boolean = context != null &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** True when permission is among the requested permissions and its result is granted. */
    @JvmStatic
    fun isPermissionGranted(permission: String, permissions: Array<String>?, grantResults: IntArray?): Boolean {
        if (permissions == null || grantResults == null) return false
        val index = permissions.indexOf(permission)
        // Entries are matched by index, so a permission not in the list, or an index past
        // grantResults, gives false.
        return index >= 0 && index < grantResults.size && grantResults[index] == PackageManager.PERMISSION_GRANTED
    }
}
