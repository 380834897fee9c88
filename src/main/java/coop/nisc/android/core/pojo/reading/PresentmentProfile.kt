/*
 * Lets a presentment profile travel in a Parcel: writeToParcel writes the meter number and then
 * the name, and CREATOR rebuilds the profile from those two strings.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable

/**
 * How a meter's readings are presented, named by the provider.
 */
data class PresentmentProfile(
    var meterNumber: String? = null,
    var name: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(meterNumber)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresentmentProfile> = object : Parcelable.Creator<PresentmentProfile> {
            // Kotlin evaluates arguments left to right, so the first string read fills meterNumber
            // and the second fills name, matching the write order; a null written for either comes
            // back as null.
            override fun createFromParcel(parcel: Parcel): PresentmentProfile =
                PresentmentProfile(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<PresentmentProfile?> = arrayOfNulls(size)
        }
    }
}
