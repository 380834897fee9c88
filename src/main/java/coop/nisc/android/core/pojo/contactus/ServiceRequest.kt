package coop.nisc.android.core.pojo.contactus

import android.os.Parcel
import android.os.Parcelable

/**
 * A service order: its status code and its open and close times in epoch milliseconds. soCloseDt
 * is null while the order is open.
 */
data class ServiceRequest(
    val soStatCd: String? = null,
    val soOpenDt: Long = 0,
    val soCloseDt: Long? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(soStatCd)
        dest.writeLong(soOpenDt)
        dest.writeValue(soCloseDt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceRequest> = object : Parcelable.Creator<ServiceRequest> {
            override fun createFromParcel(parcel: Parcel): ServiceRequest = ServiceRequest(
                parcel.readString(),
                parcel.readLong(),
                parcel.readValue(Long::class.java.classLoader) as Long?
            )

            override fun newArray(size: Int): Array<ServiceRequest?> = arrayOfNulls(size)
        }
    }
}
