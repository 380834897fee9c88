/*
 * Checks that collecting service locations from three accounts, with the first account passed
 * twice, gives each of the two locations exactly once.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilAccount2Test : StandInTest() {

    @Test
    fun locationSharedByAccountsAppearsOnce() {
        signIn()
        val (first, second) = inject<AccountRetrievalModel>().getAccounts(true, false, false, null).accounts!!
        val locations = UtilAccount2.getUniqueServiceLocations(arrayListOf(first, second, first))
        // Sorted before comparing, so the order in which locations are returned does not matter.
        assertEquals(listOf("SL-1001", "SL-1002"), locations.map { it.serviceLocationId.serviceLocation }.sorted())
    }
}
