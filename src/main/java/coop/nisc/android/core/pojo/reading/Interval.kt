/*
 * Holds a start and end time and parcels them as two longs. The constructor accepts any pair of
 * longs.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable

/**
 * A time span in epoch milliseconds. Equality compares start and end by value.
 */
data class Interval(val start: Long, val end: Long) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(start)
        dest.writeLong(end)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Interval> = object : Parcelable.Creator<Interval> {
            // Kotlin evaluates arguments left to right, so the first long read becomes start,
            // matching writeToParcel.
            override fun createFromParcel(parcel: Parcel): Interval = Interval(parcel.readLong(), parcel.readLong())

            override fun newArray(size: Int): Array<Interval?> = arrayOfNulls(size)
        }
    }
}
