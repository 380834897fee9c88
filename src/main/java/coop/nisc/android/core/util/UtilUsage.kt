package coop.nisc.android.core.util

import com.google.gson.stream.JsonWriter

import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.reading.Read

import java.io.IOException
import java.io.StringWriter
import java.util.Calendar
import java.util.Collections

class UtilUsage {

    companion object {

        private const val START = "start"
        private const val END = "end"
        private const val COLUMNS = "columns"

        /**
         * Builds {"columns":[{"start":..,"end":..},...]} with epoch millis written as strings, and
         * returns null if writing fails. The do-while loops always emit at least one column, even
         * when startTime >= endTime.
         */
        fun getChartJson(startTime: Long, endTime: Long, billingPeriods: List<Read>, viewType: ViewTypes): StringWriter? {
            val sw = StringWriter()
            val writer = JsonWriter(sw)
            try {
                writer.beginObject()
                writer.name(COLUMNS).beginArray()
                if (viewType == ViewTypes.Year) {
                    // Sort the billing periods by their start date
                    Collections.sort(billingPeriods, UtilWeather.BillingPeriodStartAsc())
                    // Year Viewtype is special because it needs to show based on the billing yearly slots we have; not pure time slots
                    var startBillingPeriod = UtilWeather.findStartBillingPeriod(billingPeriods, startTime)
                    startBillingPeriod = if (startBillingPeriod != -1) startBillingPeriod else 0 // In case we can't find a start billing period, just use the first one
                    var startCal = UtilDate.getServerCalendarInstance(startTime)
                    do {
                        // Once every billing period is used, the remaining range is filled with
                        // one-month slots.
                        if (startBillingPeriod >= billingPeriods.size) {
                            // No billing periods left; fall back to monthly slots
                            writer.beginObject()
                                    .name(START)
                                    .value(startCal.timeInMillis.toString())
                            startCal.add(Calendar.MONTH, 1)
                        } else {
                            val period = billingPeriods[startBillingPeriod]
                            val interval = period.interval

                            // In the current month, a billing period shorter than a month is shown as a monthly slot
                            if (UtilDate.isCurrentMonth(startCal.time) && !UtilDate.atLeastAMonthApart(interval.start, interval.end)) {
                                writer.beginObject()
                                        .name(START)
                                        .value(startCal.timeInMillis.toString())
                                startCal.add(Calendar.MONTH, 1)
                                startBillingPeriod++
                            } else {
                                writer.beginObject()
                                writer.name(START)
                                // The first period begins after the chart start, so a monthly slot
                                // pads the gap and the same period is tried again on the next
                                // pass.
                                if (startBillingPeriod == 0 && interval.start > startCal.timeInMillis) {
                                    writer.value(startCal.timeInMillis.toString())
                                    startCal.add(Calendar.MONTH, 1)
                                    // DO NOT increment the billing period if it's not being used
                                } else {
                                    val start = UtilDate.getServerCalendarInstance(interval.start)
                                    writer.value(start.timeInMillis.toString())
                                    // The next slot starts where this period ended, so a slot can
                                    // span one whole billing period.
                                    startCal = UtilDate.getServerCalendarInstance(interval.end)
                                    startBillingPeriod++ // Only can increment the billing period if it's actually being used
                                }
                            }
                        }

                        // The last slot is cut at endTime. For example, a slot that would end at
                        // 5000 with endTime 4200 is written with end 4200.
                        writer.name(END)
                                .value(
                                        if (startCal.timeInMillis >= endTime) endTime.toString() else startCal.timeInMillis.toString()
                                ).endObject()
                    } while (startCal.timeInMillis < endTime)
                } else {
                    val startCal = UtilDate.getServerCalendarInstance(startTime)
                    // Determine which calendar interval type to use
                    val interval = when (viewType) {
                        ViewTypes.Day -> Calendar.HOUR_OF_DAY
                        // Week and Month both use one slot per day, so a week gives seven columns.
                        ViewTypes.Week, ViewTypes.Month -> Calendar.DATE
                        else -> throw IllegalStateException("ViewTypes [$viewType] is unsupported")
                    }
                    do {
                        writer.beginObject().name(START).value(startCal.timeInMillis.toString())
                        startCal.add(interval, 1)
                        writer.name(END).value(if (startCal.timeInMillis >= endTime) endTime.toString() else startCal.timeInMillis.toString()).endObject()
                    } while (startCal.timeInMillis < endTime)
                }

                writer.endArray().endObject()
                writer.flush()
                return sw
            } catch (ex: IOException) {
                Logger.e(UtilWeather::class.java, "Unable to generate json for request")
            }

            return null
        }
    }
}
