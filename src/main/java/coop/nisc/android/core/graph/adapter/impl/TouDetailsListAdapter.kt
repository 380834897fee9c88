/*
 * Turns time-of-use readings, nested by flow direction and then rate, into a sorted list of
 * TouDetail rows and renders each row in the interval reading layout. buildTouList attaches each
 * reading's temperature summary, sorts the rows by time, rate order and flow direction, then flags
 * the first row of each time. getView shows the date label and divider only on those flagged rows.
 * It reuses row views through a ViewHolder kept in the view tag, and where the kWh and temperature
 * text go depends on whether weather is shown.
 */
package coop.nisc.android.core.graph.adapter.impl

import android.content.Context
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import coop.nisc.android.core.R
import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouDetail
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeAndName
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.pojo.weather.TemperatureSummary
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilGraph
import coop.nisc.android.core.util.UtilIntervalReading
import coop.nisc.android.core.util.UtilWeather

import java.util.Calendar

class TouDetailsListAdapter(
    context: Context,
    private val preferences: UsagePreferences,
    private val touDetails: ArrayList<TouDetail>,
    private val viewType: ViewTypes,
    private val weather: WeatherSummary?,
    private val showFlowDirection: Boolean,
    private val coopSettings: CoopSettings
) : ArrayAdapter<TouDetail>(context, R.layout.interval_reading_row, touDetails) {

    /**
     * Holds the row's child views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder(view: View) {
        var timeInterval: TextView = view.findViewById(R.id.interval_reading_row_time_interval)
        var flowDirection: TextView = view.findViewById(R.id.interval_reading_row_flow_direction)
        var usage: TextView = view.findViewById(R.id.interval_reading_row_usage)
        var temp: TextView = view.findViewById(R.id.interval_reading_row_temperature)
        var divider: View = view.findViewById(R.id.divider)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder stored in the tag; otherwise the holder from an earlier bind is read back.
        var cv: View? = convertView
        val holder: ViewHolder
        if (cv == null) {
            cv = LayoutInflater.from(context).inflate(R.layout.interval_reading_row, null, false)
            holder = ViewHolder(cv)
            cv.tag = holder
        } else {
            holder = cv.tag as ViewHolder
        }

        val resources = context.resources

        val touDetail = getItem(position)
        if (touDetail != null) {
            touDetail.touRead?.let {
                val entryStartTime = UtilGraph.getIntervalStart(viewType, it)
                val cal = UtilDate.getServerCalendarInstance(entryStartTime)
                // Seconds and milliseconds are set to their minimum, so both the date label and
                // the future checks use a start time truncated to the whole minute.
                cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND))
                cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND))

                val startTime = cal.timeInMillis
                val formattedDate =
                    if (UtilDate.isInFuture(cal))
                        resources.getString(R.string.usage_label_unbilled)
                    else
                        UtilDate.getFormattedDateRange(context, viewType, startTime)
                holder.timeInterval.text = formattedDate
                holder.timeInterval.setTextColor(ContextCompat.getColor(context, R.color.default_text))
                holder.timeInterval.textSize = 16f

                // Visibility is set in both branches because a recycled view may still show the
                // header state of the row it last held.
                if (touDetail.isFirstInTimeInterval) {
                    holder.timeInterval.visibility = View.VISIBLE
                    holder.divider.visibility = View.VISIBLE
                } else {
                    holder.timeInterval.visibility = View.GONE
                    holder.divider.visibility = View.GONE
                }

                // A missing rate label gives empty text; when enabled, the flow direction goes on
                // a second line below it.
                var rateDisplay = touDetail.rateTypeAndName?.displayLabel ?: ""
                if (showFlowDirection && touDetail.flowDirection != null) {
                    rateDisplay += "\n" + touDetail.flowDirection.displayValue
                }
                holder.flowDirection.text = rateDisplay

                val formattedKwhValue = UtilIntervalReading.formatReading(it.metrics.total, UnitsOfMeasure.KWH)
                val formattedTempValue = getWeatherDetailText(touDetail)
                // With weather hidden, the kWh text goes into the temperature view. With weather
                // shown it goes into the usage view, and the temperature is filled in only for
                // past intervals; a future one clears what a recycled row still shows.
                if (!preferences.showWeather) {
                    holder.temp.text = formattedKwhValue
                } else {
                    holder.usage.text = formattedKwhValue
                    if (!UtilDate.isInFuture(cal.timeInMillis)) {
                        holder.temp.text = formattedTempValue
                    } else {
                        holder.temp.text = ""
                    }
                }
            }
            // Only the last row gets the card's bottom padding; the others reset it to zero, since
            // a recycled view may have been the last row before.
            if (position == count - 1) {
                cv?.setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.card_bottom_padding))
            } else {
                cv?.setPadding(0, 0, 0, 0)
            }
        }

        // cv has been assigned from either convertView or inflation by this point, so it is
        // non-null.
        return cv!!
    }

    /**
     * Entry uses the average reading to create this text
     */
    private fun getWeatherDetailText(touDetail: TouDetail): String {
        // Temperature text is produced only for the first row of a time, when weather is shown and
        // an average reading exists; every other row gets an empty string, so the temperature
        // appears once per time group.
        if (preferences.showWeather
            && touDetail.isFirstInTimeInterval
            && weather != null
            && touDetail.temperature?.avgRead != null
        ) {
            // When the summary is in Celsius, the average is passed through convertToFahrenheit
            // before formatting; otherwise it is formatted as stored.
            val avgTemp = if (weather.isCelsius)
                UtilWeather.convertToFahrenheit(touDetail.temperature.avgRead!!.temperature).toFloat()
            else
                touDetail.temperature.avgRead!!.temperature.toFloat()
            return UtilGraph.getFormattedWeatherValue(avgTemp)
        }
        return ""
    }

    companion object {

        /**
         * In year view the key is the 0-based Calendar.MONTH of each summary's timestamp, so
         * summaries for the same month of different years overwrite each other and the one put
         * last wins.
         */
        private fun buildWeatherMap(weather: WeatherSummary?, viewType: ViewTypes): LongSparseArray<TemperatureSummary> {
            val weatherMap = LongSparseArray<TemperatureSummary>()

            if (weather != null) {
                if (weather.temperatureSummaries != null) {
                    for ((key, value) in weather.temperatureSummaries) {
                        if (viewType == ViewTypes.Year) {
                            weatherMap.put(UtilDate.getServerCalendarInstance(key).get(Calendar.MONTH).toLong(), value)
                        } else {
                            weatherMap.put(key, value)
                        }
                    }
                }
            }

            return weatherMap
        }

        private fun markFirstInTimeInterval(intervals: List<TouDetail>) {
            if (intervals.isNotEmpty()) {
                // Starting from -1 makes the first row always flagged, and each later row is
                // flagged only when its time differs from the previous row's. This relies on the
                // list being sorted by time, e.g. times 100, 100, 200 flag rows one and three.
                var lastTime = -1L
                for (interval in intervals) {
                    val time = interval.time
                    if (lastTime != time) {
                        interval.isFirstInTimeInterval = true
                        lastTime = time
                    }
                }
            }
        }

        fun buildTouList(
            touReadings: Map<FlowDirection, Map<RateTypeAndName, Map<Int, Read>>>,
            weather: WeatherSummary?,
            viewType: ViewTypes
        ): ArrayList<TouDetail> {
            val touDetailList = ArrayList<TouDetail>()
            val weatherMap = buildWeatherMap(weather, viewType)

            // The Int keys of the innermost map are ignored; row order comes entirely from the
            // sort after the loops.
            touReadings.forEach { (flowDirection, flowDetailMap) ->
                flowDetailMap.forEach { (rateName, rateReadsMap) ->
                    rateReadsMap.forEach { (_, touRead) ->
                        val entryStartTime = touRead.interval.start

                        // Year view keys weather by month rather than by timestamp
                        val key = if (viewType == ViewTypes.Year) {
                            // Uses the same month key as buildWeatherMap, so a January reading in
                            // year view matches the summary stored under 0.
                            UtilDate.getServerCalendarInstance(entryStartTime).get(Calendar.MONTH).toLong()
                        } else {
                            entryStartTime
                        }

                        // LongSparseArray.get returns null when no summary has this key, so such a
                        // row has no temperature and later gets empty weather text.
                        touDetailList.add(TouDetail(entryStartTime, touRead, weatherMap.get(key), flowDirection, rateName, false))
                    }
                }
            }

            // Rows sharing a start time are ordered by rateOrder and then flowDirection, e.g. rate
            // orders 2 and 1 at one time come out 1 then 2. The result is copied into an ArrayList
            // because sortedWith returns a read-only List.
            val sortedDetails = ArrayList(touDetailList.sortedWith(compareBy<TouDetail> { it.time }.thenBy { it.rateOrder }.thenBy { it.flowDirection }))
            markFirstInTimeInterval(sortedDetails)

            return sortedDetails
        }
    }
}
