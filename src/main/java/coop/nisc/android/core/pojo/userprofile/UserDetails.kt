package coop.nisc.android.core.pojo.userprofile

import android.os.Parcel
import android.os.Parcelable

/**
 * The signed-in member.
 */
data class UserDetails(
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(firstName)
        dest.writeString(lastName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserDetails> = object : Parcelable.Creator<UserDetails> {
            override fun createFromParcel(parcel: Parcel): UserDetails =
                UserDetails(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<UserDetails?> = arrayOfNulls(size)
        }
    }
}
