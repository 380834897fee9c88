package coop.nisc.android.core.pojo.usage

class RateTypeNameAndColor(
    val rateType: String,
    val rateName: String?,
    val color: String?
) {
    /**
     * Falls back to rateType when rateName is null or empty.
     */
    fun getDisplayLabel(): String =
        if (rateName.isNullOrEmpty()) rateType else rateName
}
