/*
 * Holds a scheduled payment's account number, amount and date. They are parcelled as a string, a
 * plain decimal string and a long.
 */
package coop.nisc.android.core.pojo.payment

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * A payment scheduled for an account on a date (epoch milliseconds).
 */
data class ScheduledPayment(
    val accountNumber: String? = null,
    val amount: BigDecimal? = null,
    val paymentDate: Long = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountNumber)
        // A null amount is written as a null string and read back as null. Otherwise the plain
        // string, such as "42.50", is parsed back to a BigDecimal of 42.50.
        dest.writeString(amount?.toPlainString())
        dest.writeLong(paymentDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduledPayment> = object : Parcelable.Creator<ScheduledPayment> {
            override fun createFromParcel(parcel: Parcel): ScheduledPayment = ScheduledPayment(
                parcel.readString(),
                parcel.readString()?.let { BigDecimal(it) },
                parcel.readLong()
            )

            override fun newArray(size: Int): Array<ScheduledPayment?> = arrayOfNulls(size)
        }
    }
}
