/*
 * Holds a member-read meter's account number, meter number and last reading, all nullable and
 * mutable, and parcels them in that order.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable

/**
 * A meter whose reading the member enters: its account, the meter and its last reading.
 */
data class ConsumerReadMeterSummary(
    var acctNbr: Long? = null,
    var meterNumber: String? = null,
    var lastReading: Double? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue tags the boxed Long, including null, so readValue can return null; a plain
        // writeLong could not carry a missing account number.
        dest.writeValue(acctNbr)
        dest.writeString(meterNumber)
        // The same holds for the Double reading: null survives the round trip, and the reader
        // casts the value back to Double?.
        dest.writeValue(lastReading)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsumerReadMeterSummary> = object : Parcelable.Creator<ConsumerReadMeterSummary> {
            // Same order as writeToParcel.
            override fun createFromParcel(parcel: Parcel): ConsumerReadMeterSummary = ConsumerReadMeterSummary(
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?
            )

            override fun newArray(size: Int): Array<ConsumerReadMeterSummary?> = arrayOfNulls(size)
        }
    }
}
