package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.ReadingSummary
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import java.text.DecimalFormat
import kotlin.math.abs

object UtilIntervalReading {

    /** A reading value with up to two decimals and its unit, e.g. "1,234.5 KWH". */
    @JvmStatic
    fun formatReading(value: Double, unitsOfMeasure: UnitsOfMeasure): String =
        DecimalFormat("#,##0.##").format(value) + " " + unitsOfMeasure.name

    /** A read is unbilled until it belongs to a revenue month. */
    @JvmStatic
    fun isUnbilled(read: Read): Boolean = read.revenueMonth?.month == null

    /**
     * Gives every read's metrics the sign of the summary's flow: positive for FORWARD, negative
     * for REVERSE. Other flows are left as they are.
     */
    @JvmStatic
    fun normalizeFlowDirection(reading: ReadingSummary) {
        val sign = when (reading.flowDirection) {
            FlowDirection.FORWARD -> 1.0
            FlowDirection.REVERSE -> -1.0
            else -> return
        }
        reading.reads.forEach {
            val metrics = it.metrics
            metrics.average = sign * abs(metrics.average)
            metrics.total = sign * abs(metrics.total)
            metrics.minimum = sign * abs(metrics.minimum)
            metrics.maximum = sign * abs(metrics.maximum)
            metrics.totalPrice = sign * abs(metrics.totalPrice)
        }
    }
}
