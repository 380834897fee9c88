/*
 * Holds the signed-in member's email and moves it through a Parcel as one string.
 */
package coop.nisc.android.core.pojo.userprofile

import android.os.Parcel
import android.os.Parcelable

/**
 * The signed-in member.
 */
data class UserDetails(val email: String? = null) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null email is written as a null string and read back as null.
        dest.writeString(email)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserDetails> = object : Parcelable.Creator<UserDetails> {
            override fun createFromParcel(parcel: Parcel): UserDetails =
                UserDetails(parcel.readString())

            override fun newArray(size: Int): Array<UserDetails?> = arrayOfNulls(size)
        }
    }
}
