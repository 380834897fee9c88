package coop.nisc.android.core.pojo.bill

/**
 * A billing class code (rate class) an account may be in.
 */
data class ClassCode(val code: String? = null)
