package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.meter.MeterId

/**
 * Asks for the time-of-use readings of one service location (and optionally one meter) between
 * two times, in one view. Compared by value, so it can key the graph cache.
 */
data class TouReadingRequest(
    val accountNumber: String,
    val serviceLocationNumber: String,
    val meterId: MeterId?,
    val startDate: Long,
    val endDate: Long,
    val viewType: ViewTypes
) : UsageRequest, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountNumber)
        dest.writeString(serviceLocationNumber)
        dest.writeParcelable(meterId, flags)
        dest.writeLong(startDate)
        dest.writeLong(endDate)
        dest.writeString(viewType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TouReadingRequest> = object : Parcelable.Creator<TouReadingRequest> {
            // Same order as writeToParcel.
            override fun createFromParcel(parcel: Parcel): TouReadingRequest = TouReadingRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(MeterId::class.java.classLoader),
                parcel.readLong(),
                parcel.readLong(),
                ViewTypes.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<TouReadingRequest?> = arrayOfNulls(size)
        }
    }
}
