/*
 * Carries the provider's OpenID settings through an Android Parcel. writeToParcel writes the six
 * strings in constructor order, and CREATOR reads them back in that same order, so adding or
 * moving a field means changing both together. Only discoveryDocumentURL and clientId may be null.
 * The other four are read back with !!, and their non-null types ensure they were written
 * non-null.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable

/**
 * The Wi-Fi provider's OpenID sign-in settings. codeVerifier and redirectUri are filled in from
 * the authorization request before the code is exchanged.
 */
class IspOptions(
    var discoveryDocumentURL: String? = null,
    var authorizationEndpoint: String = "",
    var tokenEndpoint: String = "",
    var clientId: String? = null,
    var codeVerifier: String = "",
    var redirectUri: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(discoveryDocumentURL)
        dest.writeString(authorizationEndpoint)
        dest.writeString(tokenEndpoint)
        dest.writeString(clientId)
        dest.writeString(codeVerifier)
        dest.writeString(redirectUri)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IspOptions> = object : Parcelable.Creator<IspOptions> {
            // Same order as writeToParcel.
            override fun createFromParcel(parcel: Parcel): IspOptions = IspOptions(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<IspOptions?> = arrayOfNulls(size)
        }
    }
}
