/*
 * Holds the pending and past ticket lists and moves both through a Parcel, each as a typed list of
 * TmsTroubleTicket.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

/**
 * A member's open and closed communications issues.
 */
data class TmsPendingAndPastTroubleTickets(
    val pendList: ArrayList<TmsTroubleTicket>? = null,
    val pastList: ArrayList<TmsTroubleTicket>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeTypedList writes a null list as length -1, and createTypedArrayList reads that back
        // as null. An absent list stays absent, and an empty one comes back empty.
        dest.writeTypedList(pendList)
        dest.writeTypedList(pastList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TmsPendingAndPastTroubleTickets> = object : Parcelable.Creator<TmsPendingAndPastTroubleTickets> {
            override fun createFromParcel(parcel: Parcel): TmsPendingAndPastTroubleTickets = TmsPendingAndPastTroubleTickets(
                parcel.createTypedArrayList(TmsTroubleTicket.CREATOR),
                parcel.createTypedArrayList(TmsTroubleTicket.CREATOR)
            )

            override fun newArray(size: Int): Array<TmsPendingAndPastTroubleTickets?> = arrayOfNulls(size)
        }
    }
}
