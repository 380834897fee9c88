package coop.nisc.android.core.util

import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.reading.Read
import java.util.Locale
import kotlin.math.roundToInt

object UtilGraph {

    /**
     * Where a read sits on the graph: a year view places a billed read at the start of its revenue
     * month, every other read at the start of its interval.
     */
    @JvmStatic
    fun getIntervalStart(viewType: ViewTypes, read: Read): Long {
        val revenueMonth = read.revenueMonth
        return if (viewType == ViewTypes.Year && revenueMonth?.month != null)
            revenueMonth.asTimestamp(UtilDate.getServerCalendarInstance())
        else
            read.interval.start
    }

    /** A temperature in whole degrees Fahrenheit, e.g. "72°F". */
    @JvmStatic
    fun getFormattedWeatherValue(temperature: Float): String =
        String.format(Locale.getDefault(), "%d°F", temperature.roundToInt())
}
