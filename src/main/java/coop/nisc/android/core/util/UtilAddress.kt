package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.servicelocation.GenericAddress

object UtilAddress {

    /** Postal form: street lines, then "City, State Zip", leaving out empty parts. */
    @JvmStatic
    fun buildAddress(address: GenericAddress): String {
        val cityLine = listOfNotNull(address.city, address.state).filter { it.isNotBlank() }.joinToString(", ") +
                (address.zip?.takeIf { it.isNotBlank() }?.let { " $it" } ?: "")
        return listOfNotNull(address.addr1, address.addr2, cityLine).map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
    }
}
