package coop.nisc.android.core.pojo.registration

import android.os.Parcel
import android.os.Parcelable

/**
 * The provider's answer when an account is looked up for registration or recovery.
 */
data class AvailableSecurityFields(
    val registrationStatus: RegistrationStatus = RegistrationStatus.ACCOUNT_NOT_FOUND,
    /** The questions a registered member answers to recover the account. */
    val securityQuestions: List<String> = ArrayList()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(registrationStatus.name)
        dest.writeStringList(securityQuestions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvailableSecurityFields> = object : Parcelable.Creator<AvailableSecurityFields> {
            override fun createFromParcel(parcel: Parcel): AvailableSecurityFields =
                AvailableSecurityFields(RegistrationStatus.valueOf(parcel.readString()!!), parcel.createStringArrayList()!!)

            override fun newArray(size: Int): Array<AvailableSecurityFields?> = arrayOfNulls(size)
        }
    }
}
