/*
 * Holds an invoice number and the remaining balance. The balance is parcelled as its plain decimal
 * string and parsed back into a BigDecimal.
 */
package coop.nisc.android.core.pojo.miscellaneousreceivable

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * A miscellaneous-receivable invoice and what is still owed on it.
 */
data class Invoice(
    val invoiceNumber: String? = null,
    val balance: BigDecimal? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(invoiceNumber)
        // toPlainString avoids exponent notation, so a balance of 1E+2 is written as "100". A null
        // balance is written as a null string and read back as null.
        dest.writeString(balance?.toPlainString())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Invoice> = object : Parcelable.Creator<Invoice> {
            override fun createFromParcel(parcel: Parcel): Invoice =
                Invoice(parcel.readString(), parcel.readString()?.let { BigDecimal(it) })

            override fun newArray(size: Int): Array<Invoice?> = arrayOfNulls(size)
        }
    }
}
