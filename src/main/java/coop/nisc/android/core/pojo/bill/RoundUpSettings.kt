/*
 * Holds a round-up program name and its eligible class codes. The codes are parcelled as a plain
 * string list, and each string is wrapped in a ClassCode again when read back.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable

/**
 * The provider's round-up program and the class codes it accepts.
 */
data class RoundUpSettings(val programName: String? = null, val eligibleClassCodes: List<ClassCode> = ArrayList()) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(programName)
        // Only the code strings are written, and null codes stay null. The mapped list is never
        // null, so the !! in createFromParcel holds for parcels written here.
        dest.writeStringList(eligibleClassCodes.map { it.code })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoundUpSettings> = object : Parcelable.Creator<RoundUpSettings> {
            override fun createFromParcel(parcel: Parcel): RoundUpSettings =
                RoundUpSettings(parcel.readString(), parcel.createStringArrayList()!!.map { ClassCode(it) })

            override fun newArray(size: Int): Array<RoundUpSettings?> = arrayOfNulls(size)
        }
    }
}
