/*
 * Pairs an account summary and detail as one Parcelable. It writes the summary's fields and then
 * the detail's into the same parcel, and reads them back in that order through each part's
 * CREATOR.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcel
import android.os.Parcelable

/**
 * A member's account. Equal summaries and details make equal accounts.
 */
data class Account(
    val summary: AccountSummary = AccountSummary(),
    val detail: AccountDetail = AccountDetail()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The summary must go first, because createFromParcel reads AccountSummary before
        // AccountDetail from the same parcel position.
        summary.writeToParcel(dest, flags)
        detail.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Account> = object : Parcelable.Creator<Account> {
            override fun createFromParcel(parcel: Parcel): Account =
                Account(AccountSummary.CREATOR.createFromParcel(parcel), AccountDetail.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<Account?> = arrayOfNulls(size)
        }
    }
}
