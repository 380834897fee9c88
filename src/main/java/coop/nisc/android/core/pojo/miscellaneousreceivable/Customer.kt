/*
 * Holds a miscellaneous-receivable customer's name, billed account ids and invoices. It writes
 * them to a Parcel in that order and reads them back in the same order.
 */
package coop.nisc.android.core.pojo.miscellaneousreceivable

import android.os.Parcel
import android.os.Parcelable

/**
 * A miscellaneous-receivable customer, the account ids billed to it and its invoices.
 */
data class Customer(
    val name: String? = null,
    val accountIds: List<String>? = null,
    val invoices: List<Invoice>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // A null list survives the round trip: writeStringList and writeTypedList mark a null
        // list, and the matching create calls return null for it, so both lists may come back
        // null.
        dest.writeStringList(accountIds)
        dest.writeTypedList(invoices)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Customer> = object : Parcelable.Creator<Customer> {
            override fun createFromParcel(parcel: Parcel): Customer = Customer(
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.createTypedArrayList(Invoice.CREATOR)
            )

            override fun newArray(size: Int): Array<Customer?> = arrayOfNulls(size)
        }
    }
}
