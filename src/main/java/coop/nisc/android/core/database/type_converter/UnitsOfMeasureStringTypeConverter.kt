/*
 * Room type converter that stores a UnitsOfMeasure as its enum name, so a null value is written as
 * NULL, and parses the name back through UnitsOfMeasure.safeValueOf.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

import coop.nisc.android.core.pojo.reading.UnitsOfMeasure

class UnitsOfMeasureStringTypeConverter {

    @TypeConverter
    fun fromUnitsOfMeasure(value: UnitsOfMeasure?): String? = value?.name

    // An unknown name reads back as null.
    @TypeConverter
    fun toUnitsOfMeasure(value: String?): UnitsOfMeasure? = UnitsOfMeasure.safeValueOf(value)
}
