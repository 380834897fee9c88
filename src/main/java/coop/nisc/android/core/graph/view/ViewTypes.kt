package coop.nisc.android.core.graph.view

import java.util.Calendar

/**
 * A graph's time scale. value is the int stored in the database; calendarUnit is the Calendar
 * field one bar of the view spans.
 */
enum class ViewTypes(val value: Int, val calendarUnit: Int) {
    Year(0, Calendar.MONTH),
    Month(1, Calendar.DATE),
    Week(2, Calendar.DATE),
    Day(3, Calendar.HOUR_OF_DAY),
    Dashboard(4, Calendar.MINUTE);

    companion object {
        /**
         * Never null: an unknown value falls back to Month.
         */
        @JvmStatic
        fun getViewTypeForValue(value: Int): ViewTypes = values().firstOrNull { it.value == value } ?: Month
    }
}
