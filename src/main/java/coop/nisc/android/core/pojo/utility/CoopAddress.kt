/*
 * A provider address that adds a numeric type to GenericAddress. Its parcel form is the type as an
 * int, followed by the six address strings exactly as GenericAddress writes them.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.pojo.servicelocation.GenericAddress

/**
 * One of the provider's addresses. addressType 2 is the mailing address.
 */
class CoopAddress(
    var addressType: Int = 0,
    addr1: String? = "",
    addr2: String? = "",
    city: String? = "",
    state: String? = "",
    zip: String? = "",
    description: String? = ""
) : GenericAddress(addr1, addr2, city, state, zip, description) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This must come before super's strings, because CREATOR reads the int first.
        dest.writeInt(addressType)
        super.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoopAddress> = object : Parcelable.Creator<CoopAddress> {
            // The type first, then the address as GenericAddress writes it.
            override fun createFromParcel(parcel: Parcel): CoopAddress {
                val addressType = parcel.readInt()
                // Reads the six strings into a temporary GenericAddress, then copies its fields,
                // nulls included, into the new CoopAddress.
                val address = GenericAddress.CREATOR.createFromParcel(parcel)
                return CoopAddress(addressType, address.addr1, address.addr2, address.city, address.state, address.zip, address.description)
            }

            override fun newArray(size: Int): Array<CoopAddress?> = arrayOfNulls(size)
        }
    }
}
