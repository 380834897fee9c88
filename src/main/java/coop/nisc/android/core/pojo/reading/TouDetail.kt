package coop.nisc.android.core.pojo.reading

import coop.nisc.android.core.pojo.usage.RateTypeAndName
import coop.nisc.android.core.pojo.weather.TemperatureSummary

/**
 * One time-of-use row: the read of one rate in one flow direction at one interval start.
 */
class TouDetail(
    val time: Long,
    val touRead: Read?,
    val temperature: TemperatureSummary?,
    val flowDirection: FlowDirection?,
    val rateTypeAndName: RateTypeAndName?,
    var isFirstInTimeInterval: Boolean
) {
    /**
     * Sort key among the rows of one interval: rates by label, a row without a rate last.
     */
    val rateOrder: String
        get() = rateTypeAndName?.displayLabel ?: "\uFFFF"
}
