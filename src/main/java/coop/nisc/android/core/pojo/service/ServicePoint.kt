package coop.nisc.android.core.pojo.service

import android.os.Parcel
import android.os.Parcelable

/**
 * A point of service at a location, identified by its id and the meter serving it.
 */
data class ServicePoint(
    var id: String? = null,
    var meterNumber: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(meterNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServicePoint> = object : Parcelable.Creator<ServicePoint> {
            override fun createFromParcel(parcel: Parcel): ServicePoint = ServicePoint(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<ServicePoint?> = arrayOfNulls(size)
        }
    }
}
