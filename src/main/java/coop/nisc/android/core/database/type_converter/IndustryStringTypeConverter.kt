package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

import coop.nisc.android.core.pojo.reading.Industry

/**
 * Stores the enum name, the form Meter.fromCursor reads back with Industry.valueOf.
 */
class IndustryStringTypeConverter {

    @TypeConverter
    fun fromIndustry(value: Industry?): String? = value?.name

    @TypeConverter
    fun toIndustry(value: String?): Industry? = value?.let { Industry.valueOf(it) }
}
