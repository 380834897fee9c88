/*
 * Holds a payment's confirmation number and message, either of which may be null, and parcels them
 * as two strings in that order.
 */
package coop.nisc.android.core.pojo.payment

import android.os.Parcel
import android.os.Parcelable

/**
 * The provider's answer to a payment: its confirmation number, or the message of a decline.
 */
data class PaymentResponse3(
    val confirmationNumber: String? = null,
    val message: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(confirmationNumber)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentResponse3> = object : Parcelable.Creator<PaymentResponse3> {
            // Reads confirmationNumber first and then message, mirroring writeToParcel; swapping
            // either side would exchange the two fields.
            override fun createFromParcel(parcel: Parcel): PaymentResponse3 = PaymentResponse3(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<PaymentResponse3?> = arrayOfNulls(size)
        }
    }
}
