/*
 * Holds two display words, one for utility service and one for telecom service, and moves them
 * through a Parcel in that order.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable

/**
 * The words a provider that serves both utility and telecom uses for each kind of service.
 */
data class ConsumerGlobalInformation(
    val utilityIndustryKeyword: String = "",
    val telecomIndustryKeyword: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(utilityIndustryKeyword)
        dest.writeString(telecomIndustryKeyword)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsumerGlobalInformation> = object : Parcelable.Creator<ConsumerGlobalInformation> {
            // The fields are non-null, so writeToParcel never writes a null string. The fallback
            // to "" keeps the constructor's non-null types satisfied if a parcel does hold one.
            override fun createFromParcel(parcel: Parcel): ConsumerGlobalInformation =
                ConsumerGlobalInformation(parcel.readString() ?: "", parcel.readString() ?: "")

            override fun newArray(size: Int): Array<ConsumerGlobalInformation?> = arrayOfNulls(size)
        }
    }
}
