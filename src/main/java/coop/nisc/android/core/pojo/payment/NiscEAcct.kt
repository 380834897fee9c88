package coop.nisc.android.core.pojo.payment

import android.os.Parcel
import android.os.Parcelable

/**
 * A stored payment method; isCardSw is true for a card.
 */
data class NiscEAcct(
    val isCardSw: Boolean = false,
    val account: PaymentAccount = PaymentAccount()
) : Parcelable {

    /**
     * A new payment method of that type with that card or bank account number.
     */
    constructor(type: CardAcctType, accountNumber: String) : this(type.isCard(), PaymentAccount(type.name, accountNumber))

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isCardSw) 1 else 0)
        account.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NiscEAcct> = object : Parcelable.Creator<NiscEAcct> {
            override fun createFromParcel(parcel: Parcel): NiscEAcct =
                NiscEAcct(parcel.readInt() != 0, PaymentAccount.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<NiscEAcct?> = arrayOfNulls(size)
        }
    }
}
