package coop.nisc.android.core.util

import android.content.Context
import android.text.format.DateUtils
import coop.nisc.android.core.graph.view.ViewTypes
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone

/**
 * Dates as the cooperative's server sees them. The stand-in server runs on this machine, so the
 * server time zone is the device's default zone.
 */
object UtilDate {

    private val serverTimeZone: TimeZone
        get() = TimeZone.getDefault()

    @JvmStatic
    fun getServerTimeInMillis(): Long = System.currentTimeMillis()

    @JvmStatic
    fun getServerCalendarInstance(): Calendar = Calendar.getInstance(serverTimeZone)

    @JvmStatic
    fun getServerCalendarInstance(timeInMillis: Long): Calendar =
        getServerCalendarInstance().apply { this.timeInMillis = timeInMillis }

    /** Sets the given calendar to midnight of its own day and returns it. */
    private fun clearTime(calendar: Calendar): Calendar {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /** Moves the given calendar to the first millisecond of its month and returns it. */
    @JvmStatic
    fun getMonthBegin(calendar: Calendar): Calendar {
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return clearTime(calendar)
    }

    @JvmStatic
    fun getDayStart(timeInMillis: Long): Calendar = clearTime(getServerCalendarInstance(timeInMillis))

    @JvmStatic
    fun getServerTodayBegin(): Calendar = getDayStart(getServerTimeInMillis())

    /** January 1st of last year, 00:00, server time. */
    @JvmStatic
    fun getBeginningOfLastYear(): Calendar = getServerTodayBegin().apply {
        add(Calendar.YEAR, -1)
        set(Calendar.DAY_OF_YEAR, 1)
    }

    @JvmStatic
    fun isCurrentMonth(date: Date): Boolean {
        val now = getServerCalendarInstance()
        val other = getServerCalendarInstance(date.time)
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR) && now.get(Calendar.MONTH) == other.get(Calendar.MONTH)
    }

    /** True when end is at least one calendar month after start. */
    @JvmStatic
    fun atLeastAMonthApart(start: Long, end: Long): Boolean {
        val monthAfterStart = getServerCalendarInstance(start).apply { add(Calendar.MONTH, 1) }
        return end >= monthAfterStart.timeInMillis
    }

    @JvmStatic
    fun isInFuture(calendar: Calendar): Boolean = isInFuture(calendar.timeInMillis)

    @JvmStatic
    fun isInFuture(timeInMillis: Long): Boolean = timeInMillis > getServerTimeInMillis()

    /**
     * Whole units of calendarField from start to end, counted on the server-time unit boundaries
     * (positive when end is later). Supports the minute, hour of day, date and month fields.
     */
    @JvmStatic
    fun getUnitDiff(start: Calendar, end: Calendar, calendarField: Int): Int {
        return when (calendarField) {
            Calendar.MONTH -> (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 +
                    end.get(Calendar.MONTH) - start.get(Calendar.MONTH)
            else -> {
                val unit = when (calendarField) {
                    Calendar.MINUTE -> DateUtils.MINUTE_IN_MILLIS
                    Calendar.HOUR_OF_DAY -> DateUtils.HOUR_IN_MILLIS
                    Calendar.DATE -> DateUtils.DAY_IN_MILLIS
                    else -> throw IllegalArgumentException("Unsupported calendar field $calendarField")
                }
                (Math.floorDiv(localMillis(end), unit) - Math.floorDiv(localMillis(start), unit)).toInt()
            }
        }
    }

    private fun localMillis(calendar: Calendar): Long =
        calendar.timeInMillis + calendar.timeZone.getOffset(calendar.timeInMillis)

    /**
     * Label for one interval that starts at start: the hour range for a day view, the month and
     * year for a year view, otherwise the date.
     */
    @JvmStatic
    fun getFormattedDateRange(context: Context, viewType: ViewTypes, start: Long): String {
        val (end, flags) = when (viewType) {
            ViewTypes.Day -> start + DateUtils.HOUR_IN_MILLIS to DateUtils.FORMAT_SHOW_TIME
            ViewTypes.Year -> start to (DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_SHOW_YEAR)
            else -> start to (DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_ALL)
        }
        return DateUtils.formatDateRange(context, Formatter(StringBuilder(), Locale.getDefault()), start, end, flags, serverTimeZone.id).toString()
    }
}
