/*
 * Picks the larger of two long values, returning a when equal.
 */
package coop.nisc.android.core.util

object UtilMath {

    @JvmStatic
    fun max(a: Long, b: Long): Long = if (a >= b) a else b
}
