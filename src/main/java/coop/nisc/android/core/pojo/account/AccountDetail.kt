/*
 * Carries an account's customer, class code, prepaid and payment flags, service locations and
 * enrollments across a Parcel. writeToParcel and CREATOR must match field for field: two strings,
 * three booleans as ints, the typed location list, then three more booleans. Adding a field means
 * inserting it at the same place on both sides.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.pojo.servicelocation.ServiceLocation

/**
 * An account's customer, billing class, payment options, service locations and enrollments.
 */
data class AccountDetail(
    val custName: String? = null,
    val classCode: String? = null,
    val isPrepaid: Boolean = false,
    val allowCcPymnt: Boolean = false,
    val allowChkPymnt: Boolean = false,
    val servLocs: List<ServiceLocation> = ArrayList(),
    val budgetBillingEnrolled: Boolean = false,
    val budgetBillingEligible: Boolean = false,
    val roundUpEnrolled: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(custName)
        dest.writeString(classCode)
        // Booleans travel as int 1 or 0; the reader treats any nonzero int as true.
        dest.writeInt(if (isPrepaid) 1 else 0)
        dest.writeInt(if (allowCcPymnt) 1 else 0)
        dest.writeInt(if (allowChkPymnt) 1 else 0)
        // writeTypedList writes the list size and then each ServiceLocation; createTypedArrayList
        // rebuilds the list with ServiceLocation.CREATOR.
        dest.writeTypedList(servLocs)
        // Writes budgetBillingEnrolled, budgetBillingEligible and roundUpEnrolled in that order,
        // matching the last three reads in createFromParcel.
        for (b in listOf(budgetBillingEnrolled, budgetBillingEligible, roundUpEnrolled)) dest.writeInt(if (b) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountDetail> = object : Parcelable.Creator<AccountDetail> {
            // Same order as writeToParcel.
            override fun createFromParcel(parcel: Parcel): AccountDetail = AccountDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createTypedArrayList(ServiceLocation.CREATOR)!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<AccountDetail?> = arrayOfNulls(size)
        }
    }
}
