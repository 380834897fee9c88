/*
 * Holds one meter's identity and reading attributes and moves them between a database row, an
 * Android Parcel and a MeterId. fromCursor builds an instance from the current cursor row.
 * writeToParcel and Creator.createFromParcel form a matched pair: each nullable field is written
 * after an int flag, 1 for present and 0 for absent, and the reader must consume the same fields
 * in the same order. The MeterId constructor copies shared fields out of an existing MeterId, so
 * the meter number survives even when meterId is later null.
 */
package coop.nisc.android.core.pojo.meter

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.database.impl.EnhancedCursor
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure

/**
 * Because this is a data class, equals and hashCode cover every constructor field, including
 * lastReadDT and the nested meterId.
 */
data class Meter(
    var channel: Int?,
    var unitsOfMeasure: UnitsOfMeasure?,
    var industry: Industry?,
    var serviceLocation: String?,
    var externalBaseId: String?,
    var isNet: Boolean,
    var isTou: Boolean = false,
    var lastReadDT: Long = 0L,
    var presentmentProfile: PresentmentProfile?,
    var meterId: MeterId?,

    /**
     * This exists in [MeterId], unless the [meterId] is null,
     * so we're adding it here explicitly, just in case it's null.
     */
    var meterNumber: String,
) : Parcelable {
    /**
     * Empty instance: every nullable field is null, both flags are false, lastReadDT is 0 and
     * meterNumber is an empty string, since it cannot be null.
     */
    constructor() : this(null, null, null, null, null, false, false, 0L, null, null, "")

    /**
     * Channel, units, industry, externalBaseId and meterNumber all come from meterId.
     * serviceLocation is an empty string rather than null, lastReadDT keeps its default of 0 and
     * presentmentProfile is null.
     */
    constructor(meterId: MeterId, isNet: Boolean, isTou: Boolean) : this(
        meterId.channel,
        meterId.unitsOfMeasure,
        meterId.industry,
        serviceLocation = "",
        meterId.externalBaseId,
        isNet,
        isTou,
        presentmentProfile = null,
        meterId = meterId,
        meterNumber = meterId.meterNumber
    )

    class Creator : Parcelable.Creator<Meter> {
        // Reads fields strictly in writeToParcel's order. A flag of 0 means the value was null and
        // no payload follows it, so a skipped or extra read shifts every later field.
        override fun createFromParcel(`in`: Parcel): Meter {
            return Meter(
                channel = if (`in`.readInt() != 0) {
                    `in`.readInt()
                } else null,
                unitsOfMeasure = if (`in`.readInt() != 0) {
                    // The enum is restored by name, so Enum.valueOf throws
                    // IllegalArgumentException if the written name no longer exists.
                    UnitsOfMeasure.valueOf(`in`.readString()!!)
                } else {
                    null
                },

                industry = if (`in`.readInt() != 0) {
                    Industry.valueOf(`in`.readString()!!)
                } else {
                    null
                },
                serviceLocation = `in`.readString(),
                externalBaseId = `in`.readString(),
                isNet = `in`.readInt() != 0,
                isTou = `in`.readInt() != 0,
                lastReadDT = `in`.readLong(),
                presentmentProfile = if (`in`.readInt() != 0) {
                    // The nested creator consumes exactly the bytes that
                    // PresentmentProfile.writeToParcel wrote.
                    PresentmentProfile.CREATOR.createFromParcel(`in`)
                } else {
                    null
                },
                meterId = if (`in`.readInt() != 0) {
                    MeterId.CREATOR.createFromParcel(`in`)
                } else {
                    null
                },
                meterNumber = `in`.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Meter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val TABLE_NAME = "meters"

        const val COLUMN_NAME_METER_NUMBER = "ami_meter_id"
        const val COLUMN_NAME_CHANNEL = "meter_channel"
        const val COLUMN_NAME_UNITS_OF_MEASURE = "units_of_measure"
        const val COLUMN_NAME_INDUSTRY = "industry"
        const val COLUMN_NAME_SERVICE_LOCATION_NUM = "service_location_number"
        const val COLUMN_NAME_EXTERNAL_BASE_ID = "external_base_id"
        const val COLUMN_NAME_IS_NET = "is_net"
        const val COLUMN_NAME_IS_TOU = "is_tou"
        const val COLUMN_NAME_LAST_READ_DT = "last_read_dt"

        @JvmField
        val CREATOR: Parcelable.Creator<Meter> = Creator()

        /**
         * Reads only the current row. getColumnIndexOrThrow throws IllegalArgumentException if any
         * listed column is missing from the query's projection.
         */
        fun fromCursor(cursor: Cursor): Meter {
            val enhancedCursor = EnhancedCursor.from(cursor)

            val channel = cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_CHANNEL)
            )

            val unitOfMeasure = cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_UNITS_OF_MEASURE)
            ).let {
                UnitsOfMeasure.safeValueOf(it)
            }

            // Unlike units of measure, industry uses plain valueOf, so an unrecognised stored name
            // throws.
            val industry = Industry.valueOf(
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_INDUSTRY))
            )

            val serviceLocationNumber = enhancedCursor.getNullableString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_SERVICE_LOCATION_NUM)
            )

            val externalBaseID = enhancedCursor.getNullableString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_EXTERNAL_BASE_ID)
            )

            // Any positive value counts as true, so 0 and negative values both give false.
            val isNet = enhancedCursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_IS_NET)
            ).let { it > 0 }

            // A NULL column becomes 0, the same value the constructor uses by default.
            val lastReadDT = enhancedCursor.getNullableLong(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_LAST_READ_DT)
            ) ?: 0

            val meterNumber = cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_METER_NUMBER)
            )
            // isTou is always false and presentmentProfile and meterId are always null here,
            // because the table columns do not hold them.
            return Meter(
                channel = channel,
                unitsOfMeasure = unitOfMeasure,
                industry = industry,
                serviceLocation = serviceLocationNumber,
                externalBaseId = externalBaseID,
                isNet = isNet,
                lastReadDT = lastReadDT,
                meterNumber = meterNumber,
                isTou = false,
                presentmentProfile = null,
                meterId = null,
            )
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, channel 3 writes 1 and then 3, while a null channel writes only 0.
        if (channel != null) {
            dest.writeInt(1)
            dest.writeInt(channel!!)
        } else {
            dest.writeInt(0)
        }
        // The enum is stored by its name string, which Creator turns back with valueOf.
        if (unitsOfMeasure != null) {
            dest.writeInt(1)
            dest.writeString(unitsOfMeasure!!.name)
        } else {
            dest.writeInt(0)
        }
        if (industry != null) {
            dest.writeInt(1)
            dest.writeString(industry!!.name)
        } else {
            dest.writeInt(0)
        }
        // These are written without a flag because Parcel.writeString records a null itself.
        dest.writeString(serviceLocation)
        dest.writeString(externalBaseId)
        dest.writeInt(if (isNet) 1 else 0)
        dest.writeInt(if (isTou) 1 else 0)
        dest.writeLong(lastReadDT)
        // The nested object writes its own fields directly after the flag, with flags 0.
        if (presentmentProfile != null) {
            dest.writeInt(1)
            presentmentProfile!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (meterId != null) {
            dest.writeInt(1)
            meterId!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // Written last. Creator applies !! to it, which holds because the field is non-null.
        dest.writeString(meterNumber)
    }
}
