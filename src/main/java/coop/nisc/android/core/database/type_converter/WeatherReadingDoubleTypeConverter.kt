/*
 * Room stores a WeatherReading as its temperature Double and rebuilds one from that Double; a null
 * passes through unchanged either way.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

import coop.nisc.android.core.pojo.weather.WeatherReading

class WeatherReadingDoubleTypeConverter {

    @TypeConverter
    fun fromWeatherReading(value: WeatherReading?): Double? = value?.temperature

    @TypeConverter
    fun toWeatherReading(value: Double?): WeatherReading? = value?.let { WeatherReading(it) }
}
