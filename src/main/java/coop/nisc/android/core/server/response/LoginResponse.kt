/*
 * Carries the sign-in answer between Android components. writeToParcel writes the status string
 * and then the nested UserDetails, and CREATOR reads them back in the same order.
 */
package coop.nisc.android.core.server.response

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.userprofile.UserDetails

/**
 * The sign-in answer: a status (see LoginResponseStatuses) and the member's details.
 */
class LoginResponse(val status: String, val userDetails: UserDetails?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeParcelable(userDetails, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginResponse> {
            // The !! holds because writeToParcel always writes the non-null status, and the
            // UserDetails class loader lets readParcelable find that class.
            override fun createFromParcel(source: Parcel): LoginResponse =
                LoginResponse(source.readString()!!, source.readParcelable(UserDetails::class.java.classLoader))

            override fun newArray(size: Int): Array<LoginResponse?> = arrayOfNulls(size)
        }
    }
}
