package coop.nisc.android.core.pojo.industry

/**
 * The provider system an account lives in.
 */
enum class SystemOfRecord {
    UTILITY,
    TELECOM
}
