package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.reading.Read

class UtilWeather {

    /** Orders billing periods by interval start, earliest first. */
    class BillingPeriodStartAsc : Comparator<Read> {
        override fun compare(a: Read, b: Read): Int = a.interval.start.compareTo(b.interval.start)
    }

    companion object {

        /** Index of the billing period whose interval holds startTime, or -1 when none does. */
        @JvmStatic
        fun findStartBillingPeriod(billingPeriods: List<Read>, startTime: Long): Int =
            billingPeriods.indexOfFirst { startTime >= it.interval.start && startTime < it.interval.end }

        @JvmStatic
        fun convertToFahrenheit(celsius: Double): Double = celsius * 9.0 / 5.0 + 32.0
    }
}
