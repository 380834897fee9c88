/*
 * Holds one account's extension amount and delinquency flag. They are parcelled as the account
 * number string, the amount as a plain decimal string and the flag as an int.
 */
package coop.nisc.android.core.pojo.payment

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * A payment extension of one account: the amount extended and whether the account is delinquent.
 */
data class PaymentExtension(
    val accountNumber: String = "",
    val extensionAmount: BigDecimal? = null,
    val isDelinquent: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // accountNumber is non-null and defaults to an empty string, so the reader's !! on
        // readString holds for parcels written here.
        dest.writeString(accountNumber)
        dest.writeString(extensionAmount?.toPlainString())
        // Written as 1 or 0 and read back as true for any nonzero int.
        dest.writeInt(if (isDelinquent) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentExtension> = object : Parcelable.Creator<PaymentExtension> {
            override fun createFromParcel(parcel: Parcel): PaymentExtension = PaymentExtension(
                parcel.readString()!!,
                parcel.readString()?.let { BigDecimal(it) },
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<PaymentExtension?> = arrayOfNulls(size)
        }
    }
}
