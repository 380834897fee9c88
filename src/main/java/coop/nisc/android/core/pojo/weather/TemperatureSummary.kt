/*
 * Holds an average, low and high temperature reading for a zip code and view type, with a request
 * time and row id. The companion object names the "temperature_summaries" table and its columns
 * and builds instances from a cursor row. Parcel support writes the fields in a fixed order that
 * Creator reads back in the same order.
 */
package coop.nisc.android.core.pojo.weather

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.database.impl.EnhancedCursor
import coop.nisc.android.core.graph.view.ViewTypes

/**
 * Every field has a default except viewTypes, so callers must always supply a view type.
 */
data class TemperatureSummary(
    var dateTime: Long = 0,
    var avgRead: WeatherReading? = null,
    var lowRead: WeatherReading? = null,
    var highRead: WeatherReading? = null,
    var zipCode: String = "",
    var viewTypes: ViewTypes,
    var requestDateTime: Long = 0,
    var id: Long = 0
) : Parcelable {
    companion object {
        /**
         * Exposed as a static field because Android looks up CREATOR by reflection when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TemperatureSummary> = Creator()
        const val TABLE_NAME = "temperature_summaries"
        const val COLUMN_NAME_ZIP_CODE = "zip_code"
        const val COLUMN_NAME_VIEW_TYPE = "view_type"
        const val COLUMN_NAME_DATE_TIME = "date_time"
        const val COLUMN_NAME_REQUEST_DATE_TIME = "request_date_time"
        const val COLUMN_NAME_AVG_TMP = "avg_tmp"
        const val COLUMN_NAME_LOW_TMP = "low_tmp"
        const val COLUMN_NAME_HIGH_TMP = "high_tmp"
        const val COLUMN_NAME_ID = "_id"

        /**
         * Reads the cursor's current row, so the caller must position it first;
         * getColumnIndexOrThrow throws IllegalArgumentException when a named column is missing.
         */
        fun fromCursor(cursor: Cursor): TemperatureSummary {
            val enhancedCursor = EnhancedCursor.from(cursor)
            val zipCode = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ZIP_CODE))
            // The view type is stored as an int in the table and mapped back through
            // getViewTypeForValue.
            val viewType = ViewTypes.getViewTypeForValue(
                cursor.getInt(
                    cursor.getColumnIndexOrThrow(
                        COLUMN_NAME_VIEW_TYPE
                    )
                )
            )
            val dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_DATE_TIME))
            val requestDateTime =
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_REQUEST_DATE_TIME))
            // A WeatherReading is built even when the column holds NULL, so readings from
            // fromCursor are never null themselves.
            val avgRead = WeatherReading(
                enhancedCursor.getNullableDouble(
                    cursor.getColumnIndexOrThrow(COLUMN_NAME_AVG_TMP)
                )
            )
            val lowRead = WeatherReading(
                enhancedCursor.getNullableDouble(
                    cursor.getColumnIndexOrThrow(COLUMN_NAME_LOW_TMP)
                )
            )
            val highRead = WeatherReading(
                enhancedCursor.getNullableDouble(
                    cursor.getColumnIndexOrThrow(COLUMN_NAME_HIGH_TMP)
                )
            )
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID))
            return TemperatureSummary(
                    dateTime,
                    avgRead,
                    lowRead,
                    highRead,
                    zipCode,
                    viewType,
                    requestDateTime,
                    id
            )
        }
    }

    class Creator : Parcelable.Creator<TemperatureSummary> {
        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): TemperatureSummary = TemperatureSummary(
            dateTime = parcel.readLong(),
            avgRead = parcel.readParcelable(TemperatureSummary::class.java.classLoader),
            lowRead = parcel.readParcelable(TemperatureSummary::class.java.classLoader),
            highRead = parcel.readParcelable(TemperatureSummary::class.java.classLoader),
            zipCode = parcel.readString()!!,
            viewTypes = ViewTypes.valueOf(parcel.readString()!!),
            requestDateTime = parcel.readLong(),
            id = parcel.readLong()
        )

        override fun newArray(size: Int): Array<TemperatureSummary?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(dateTime)
        // writeParcelable records a null marker for a missing reading, and readParcelable turns it
        // back into null, so null readings round-trip.
        dest.writeParcelable(avgRead, flags)
        dest.writeParcelable(lowRead, flags)
        dest.writeParcelable(highRead, flags)
        dest.writeString(zipCode)
        // Stored by constant name, which ViewTypes.valueOf in Creator must find again.
        dest.writeString(viewTypes.name)
        dest.writeLong(requestDateTime)
        dest.writeLong(id)
    }
}
