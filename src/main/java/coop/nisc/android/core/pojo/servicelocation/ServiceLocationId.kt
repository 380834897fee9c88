package coop.nisc.android.core.pojo.servicelocation

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

/**
 * A service location's number. It is never null, so a stored location always has its
 * service_location_number column set.
 */
data class ServiceLocationId(var serviceLocation: String = "") : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serviceLocation)
    }

    companion object {
        const val COLUMN_NAME_SERVICE_LOCATION_NUMBER = "service_location_number"

        /**
         * A NULL column gives an empty number.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor): ServiceLocationId =
            ServiceLocationId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_SERVICE_LOCATION_NUMBER)) ?: "")

        @JvmField
        val CREATOR: Parcelable.Creator<ServiceLocationId> = object : Parcelable.Creator<ServiceLocationId> {
            override fun createFromParcel(parcel: Parcel): ServiceLocationId = ServiceLocationId(parcel.readString() ?: "")

            override fun newArray(size: Int): Array<ServiceLocationId?> = arrayOfNulls(size)
        }
    }
}
