/*
 * Exercises the Room DAOs for meters and service locations on the database the app's injector
 * provides. Every test body runs through offMain, which hands the block to a fresh single-thread
 * executor and blocks on its future, so failures come back to the test thread. Looking up a
 * location by meter relies on a meter row carrying that location's id string.
 */
package coop.nisc.android.core.database

import com.google.gson.Gson
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.GenericAddress
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.servicelocation.ServiceLocationId
import coop.nisc.android.core.pojo.servicelocation.ServiceStatus
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Room refuses queries on the main thread, so each test works on a worker thread as the app's callers do. */
@RunWith(RobolectricTestRunner::class)
class NiscMobileRoomDatabaseTest : StandInTest() {

    private fun <T> offMain(block: NiscMobileRoomDatabase.() -> T): T {
        val database = inject<NiscMobileRoomDatabaseProvider>().get()
        return Executors.newSingleThreadExecutor().submit<T> { database.block() }.get()
    }

    /**
     * Every other meter field is fixed, so meters differ only in the five keys the queries filter
     * on.
     */
    private fun meter(number: String, location: String, baseId: String, industry: Industry, units: UnitsOfMeasure) =
        Meter(1, units, industry, location, baseId, false, false, 100L, null, null, number)

    /**
     * Sorted so assertions do not depend on the order a query returns rows in.
     */
    private fun List<Meter>.numbers() = map { it.meterNumber }.sorted()

    @Test
    fun storesUpdatesQueriesAndDeletesMeters() = offMain {
        val dao = meterDAO()
        val m1 = meter("M-1", "SL-1", "EB-1", Industry.ELECTRIC, UnitsOfMeasure.KWH)
        val m3 = meter("M-3", "SL-2", "EB-3", Industry.ELECTRIC, UnitsOfMeasure.KWH)
        dao.insertMeter(m1)
        dao.insertMeters(listOf(meter("M-2", "SL-1", "EB-2", Industry.GAS, UnitsOfMeasure.CCF), m3))
        assertEquals(listOf("M-1", "M-2", "M-3"), dao.getAllMeters().numbers())
        // EB-9 matches no meter; unknown ids add nothing.
        assertEquals(listOf("M-1", "M-2"), dao.getMetersForExternalBaseIds(listOf("EB-1", "EB-2", "EB-9")).numbers())
        // Industry is passed as the enum's name, so "GAS" selects M-2 only.
        assertEquals(listOf("M-2"), dao.getMetersForExternalBaseIdsAndIndustry(listOf("EB-1", "EB-2"), "GAS").numbers())
        assertEquals(listOf("M-1", "M-2"), dao.getMetersForServiceLocation("SL-1").numbers())
        // This query returns meter numbers, not Meter rows.
        assertEquals(listOf("M-3"), dao.getMeterIdForServiceLocation("SL-2"))

        dao.updateMeter(m1.copy(lastReadDT = 200L))
        // The net and tou flags are set by meter number alone, after the full-row update.
        dao.updateNetMeter("M-1")
        dao.updateTouMeter("M-1")
        // All five keys must match: the same meter asked for as GAS comes back null below.
        val stored = dao.getMeterForMeterId("M-1", "SL-1", "EB-1", "KWH", "ELECTRIC")
        assertEquals(200L, stored.lastReadDT)
        assertTrue(stored.isNet && stored.isTou)
        assertNull(dao.getMeterForMeterId("M-1", "SL-1", "EB-1", "KWH", "GAS"))

        dao.deleteMeter(m3)
        assertEquals(listOf("M-1", "M-2"), dao.getAllMeters().numbers())
        dao.clear()
        assertTrue(dao.getAllMeters().isEmpty())
    }

    @Test
    fun storesUpdatesQueriesAndDeletesServiceLocations() = offMain {
        val dao = serviceLocationDAO()
        val home = ServiceLocation(ServiceLocationId("SL-1"), GenericAddress("12 Oak Lane", city = "Ames"), "Home",
            ServiceStatus.ACTIVE, activeRateSchedules = listOf("RES", "TOU"), serviceType = "ELECTRIC", meters = null, accountNumber = 1001)
        // The returned row id is checked later against the row read back by account.
        val id = dao.insertServiceLocation(home)
        // Same fields under SL-2 and account 1002, so account queries can tell the two apart.
        dao.insertServiceLocations(listOf(home.copy(serviceLocationId = ServiceLocationId("SL-2"), accountNumber = 1002)))
        // Links meter M-1 to SL-1, which getServiceLocationForMeter follows.
        meterDAO().insertMeter(meter("M-1", "SL-1", "EB-1", Industry.ELECTRIC, UnitsOfMeasure.KWH))

        // The account number is queried as the string "1001" though stored as a number.
        val read = dao.getServiceLocationsForAccount("1001").single()
        assertEquals(id, read.id)
        // The rate-schedule list and the nested address both survive the round trip.
        assertEquals(listOf("RES", "TOU"), read.activeRateSchedules)
        assertEquals("Ames", read.address.city)
        assertEquals("SL-1", dao.getServiceLocationForMeter("M-1").serviceLocationId.serviceLocation)
        assertNull(dao.getServiceLocationForMeter("M-9"))

        // The copy keeps the row read back, with its id, and changes only the status.
        dao.updateServiceLocation(read.copy(serviceStatus = ServiceStatus.INACTIVE))
        assertEquals(ServiceStatus.INACTIVE, dao.getServiceLocationsForAccount("1001").single().serviceStatus)
        dao.deleteServiceLocation(read)
        // Deleting SL-1 leaves only the account-1002 location.
        assertEquals(listOf(1002L), dao.getAllServiceLocations().map { it.accountNumber })
        dao.clear()
        assertTrue(dao.getAllServiceLocations().isEmpty())
    }

    @Test
    fun locationWithNullAddressOrNumberReadsBack() = offMain {
        val dao = serviceLocationDAO()
        // Gson builds a location with a null id and a null address.
        dao.insertServiceLocation(Gson().fromJson("""{"id":null,"address":null,"accountNumber":1003}""", ServiceLocation::class.java))
        dao.insertServiceLocation(ServiceLocation().apply {
            serviceLocationId = ServiceLocationId("SL-5"); accountNumber = 1003; address = GenericAddress(null, null, null, null, null, null)
        })
        meterDAO().insertMeter(meter("M-5", "SL-5", "EB-5", Industry.ELECTRIC, UnitsOfMeasure.KWH))
        for (read in listOf(dao.getAllServiceLocations(), dao.getServiceLocationsForAccount("1003"))) {
            // Both queries return the null-id row with an empty id, ahead of SL-5.
            assertEquals(listOf("", "SL-5"), read.map { it.serviceLocationId.serviceLocation })
        }
        // An address field stored as null reads back as an empty string.
        assertEquals("", dao.getServiceLocationForMeter("M-5").address.city)
    }
}
