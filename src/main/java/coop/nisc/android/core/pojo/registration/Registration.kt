/*
 * Holds what the member enters during registration or recovery and carries it between Android
 * components as a Parcel. Every field starts null. writeToParcel and CREATOR move the seven fields
 * in one fixed order, so a new field must go at the same position in both.
 */
package coop.nisc.android.core.pojo.registration

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.pojo.industry.SystemOfRecord

/**
 * What the member entered while registering or recovering an account, filled in step by step.
 */
class Registration : Parcelable {
    var accountNumber: String? = null
    var lastName: String? = null
    var emailAddress: String? = null
    var password: String? = null
    var systemOfRecord: SystemOfRecord? = null
    var availableSecurityFields: AvailableSecurityFields? = null
    /** Answers to availableSecurityFields.securityQuestions, in order. */
    var securityAnswers: ArrayList<String>? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountNumber)
        dest.writeString(lastName)
        dest.writeString(emailAddress)
        dest.writeString(password)
        // A missing system of record is written as a null string. The reader turns only a non-null
        // string back into the enum, and valueOf throws on a name that no constant carries.
        dest.writeString(systemOfRecord?.name)
        dest.writeParcelable(availableSecurityFields, flags)
        // A null answer list is written as a null list, and createStringArrayList reads it back as
        // null.
        dest.writeStringList(securityAnswers)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Registration> = object : Parcelable.Creator<Registration> {
            // Same order as writeToParcel.
            override fun createFromParcel(parcel: Parcel): Registration = Registration().apply {
                accountNumber = parcel.readString()
                lastName = parcel.readString()
                emailAddress = parcel.readString()
                password = parcel.readString()
                systemOfRecord = parcel.readString()?.let { SystemOfRecord.valueOf(it) }
                availableSecurityFields = parcel.readParcelable(AvailableSecurityFields::class.java.classLoader)
                securityAnswers = parcel.createStringArrayList()
            }

            override fun newArray(size: Int): Array<Registration?> = arrayOfNulls(size)
        }
    }
}
