package coop.nisc.android.core.pojo.usage

/**
 * A time-of-use rate; compared by value, so it can key maps.
 */
data class RateTypeAndName(
    val rateType: String,
    val rateName: String?
) {
    /**
     * rateName, or rateType when rateName is null or empty.
     */
    val displayLabel: String
        get() = if (rateName.isNullOrEmpty()) rateType else rateName
}
