/*
 * Parcels a subscriber as its nullable id string followed by the device-management flag as an int.
 * CREATOR reads the two back in that order.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/**
 * A Wi-Fi subscription the signed-in non-member may manage.
 */
data class Subscriber(
    val id: String? = null,
    val customerManageableDevices: Boolean = false,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The flag goes as 1 or 0, and the reader compares with 1, so any other int reads back as
        // false.
        dest.writeInt(if (customerManageableDevices) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Subscriber> {
            override fun createFromParcel(source: Parcel): Subscriber =
                Subscriber(source.readString(), source.readInt() == 1)

            override fun newArray(size: Int): Array<Subscriber?> = arrayOfNulls(size)
        }
    }
}
