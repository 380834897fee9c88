/*
 * Holds one trouble ticket's number, status and description, all nullable, and moves them through
 * a Parcel as three strings.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcel
import android.os.Parcelable

/**
 * A reported communications issue: its ticket number, status and description.
 */
data class TmsTroubleTicket(
    val ticketNumber: String? = null,
    val status: String? = null,
    val description: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ticketNumber)
        dest.writeString(status)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TmsTroubleTicket> = object : Parcelable.Creator<TmsTroubleTicket> {
            // Kotlin evaluates arguments left to right, so the three reads fill ticketNumber,
            // status and description in the order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): TmsTroubleTicket =
                TmsTroubleTicket(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<TmsTroubleTicket?> = arrayOfNulls(size)
        }
    }
}
