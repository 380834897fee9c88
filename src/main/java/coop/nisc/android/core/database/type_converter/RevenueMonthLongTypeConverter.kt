/*
 * Room stores a RevenueMonth as a server-calendar timestamp Long, with 0 standing for a null or
 * month-less value.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

import coop.nisc.android.core.pojo.usage.RevenueMonth
import coop.nisc.android.core.util.UtilDate

class RevenueMonthLongTypeConverter {

    @TypeConverter
    fun fromRevenueMonth(value: RevenueMonth?): Long {
        return if (value == null || value.month == null) 0 else value.asTimestamp(UtilDate.getServerCalendarInstance())
    }

    @TypeConverter
    fun toRevenueMonth(value: Long): RevenueMonth {
        // Reading 0 back gives an empty RevenueMonth, so a stored null returns non-null.
        return if (value == 0L) RevenueMonth() else RevenueMonth(value, UtilDate.getServerCalendarInstance())
    }
}
