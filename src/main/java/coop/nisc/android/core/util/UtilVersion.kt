package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.utility.CoopConfiguration

object UtilVersion {

    /**
     * True when the configuration's version of component (e.g. "CONSUMER") is minVersion or
     * later, comparing dotted numbers part by part ("5.10.0" is after "5.4.0"). A missing
     * configuration or version counts as too old.
     */
    @JvmStatic
    fun isAtLeast(minVersion: String, component: String, config: CoopConfiguration?): Boolean {
        val version = config?.versions?.get(component) ?: return false
        val have = version.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val need = minVersion.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(have.size, need.size)) {
            val diff = have.getOrElse(i) { 0 } - need.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return true
    }
}
