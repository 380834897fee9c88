package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

class BooleanIntTypeConverter {

    @TypeConverter
    fun fromBoolean(value: Boolean): Int = if (value) 1 else 0

    // Any non-zero value reads back as true.
    @TypeConverter
    fun toBoolean(value: Int): Boolean = value != 0
}
