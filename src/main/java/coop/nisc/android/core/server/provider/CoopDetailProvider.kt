package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Service providers (cooperatives) near a location, one page at a time, or by name. The lists are
 * ArrayLists.
 */
interface CoopDetailProvider {
    @Throws(DataProviderException::class)
    fun getCoopDetailsNearLocation(latitude: Double, longitude: Double, page: Int): List<CoopDetail>

    @Throws(DataProviderException::class)
    fun getCoopDetailsByName(name: String): List<CoopDetail>
}
