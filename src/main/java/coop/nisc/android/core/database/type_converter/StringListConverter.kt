package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

/**
 * Joins with ":", the separator ServiceLocation.fromCursor splits on.
 */
class StringListConverter {

    @TypeConverter
    fun toString(value: List<String>?): String? = value?.joinToString(":")

    // NULL or empty text reads back as an empty list, because the property is non-null.
    @TypeConverter
    fun fromString(value: String?): List<String> = if (value.isNullOrEmpty()) ArrayList() else ArrayList(value.split(":"))
}
