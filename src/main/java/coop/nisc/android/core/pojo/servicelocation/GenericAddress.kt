/*
 * Holds one postal address and moves it between SQLite cursors and Parcels. fromCursor reads the
 * six columns named by the companion constants, and writeToParcel and CREATOR move the same six
 * fields in one fixed order. The class is open: CoopAddress writes its own field before this
 * layout and then uses CREATOR to read the rest.
 */
package coop.nisc.android.core.pojo.servicelocation

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.database.impl.EnhancedCursor

/**
 * A postal address. The fields default to "" so a stored address never has all six columns NULL,
 * which ServiceLocationDAO_Impl would read back as a null address.
 */
open class GenericAddress(
    var addr1: String? = "",
    var addr2: String? = "",
    var city: String? = "",
    var state: String? = "",
    var zip: String? = "",
    var description: String? = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Null fields are written as null strings and come back null through CREATOR. CREATOR passes
     * every argument explicitly, so the "" defaults do not refill them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addr1)
        dest.writeString(addr2)
        dest.writeString(city)
        dest.writeString(state)
        dest.writeString(zip)
        dest.writeString(description)
    }

    companion object {
        /**
         * These are the column names fromCursor looks up. If a row lacks any of them,
         * getColumnIndexOrThrow throws IllegalArgumentException.
         */
        const val COLUMN_NAME_ADDRESS = "address"
        const val COLUMN_NAME_ADDRESS_2 = "address_2"
        const val COLUMN_NAME_CITY = "city"
        const val COLUMN_NAME_STATE = "state"
        const val COLUMN_NAME_ZIP = "zip"
        const val COLUMN_NAME_DESCRIPTION = "description"

        /**
         * Lets Java callers call fromCursor on the class itself, without going through Companion.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor): GenericAddress {
            val enhancedCursor = EnhancedCursor.from(cursor)
            return GenericAddress(
                enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ADDRESS)),
                enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ADDRESS_2)),
                enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_CITY)),
                enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_STATE)),
                enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ZIP)),
                enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_DESCRIPTION))
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GenericAddress> = object : Parcelable.Creator<GenericAddress> {
            // Same order as writeToParcel.
            override fun createFromParcel(parcel: Parcel): GenericAddress = GenericAddress(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<GenericAddress?> = arrayOfNulls(size)
        }
    }
}
