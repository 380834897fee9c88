package coop.nisc.android.core.ui.formatter

import android.location.Address

object AddressFormatter {

    /** "City, State" from a geocoded address, leaving out whichever part is missing. */
    @JvmStatic
    fun getCityStateString(address: Address): String =
        listOfNotNull(address.locality, address.adminArea).filter { it.isNotEmpty() }.joinToString(", ")
}
