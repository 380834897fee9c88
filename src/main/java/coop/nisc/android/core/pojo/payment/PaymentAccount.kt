/*
 * Holds a payment method's type name and account number, both nullable, and parcels them as two
 * strings.
 */
package coop.nisc.android.core.pojo.payment

import android.os.Parcel
import android.os.Parcelable

/**
 * The card or bank account behind a payment method. cardAcctType holds a CardAcctType name.
 */
data class PaymentAccount(
    val cardAcctType: String? = null,
    val accountNumber: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // cardAcctType stays a raw string, so no CardAcctType lookup happens here.
        // createFromParcel reads the two strings back in this same order.
        dest.writeString(cardAcctType)
        dest.writeString(accountNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentAccount> = object : Parcelable.Creator<PaymentAccount> {
            override fun createFromParcel(parcel: Parcel): PaymentAccount = PaymentAccount(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<PaymentAccount?> = arrayOfNulls(size)
        }
    }
}
