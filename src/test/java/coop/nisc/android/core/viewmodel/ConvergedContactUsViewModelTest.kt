/*
 * Checks the contact-us view model's three loads, all outages, current outages and service
 * requests, by recording each state its live data passes through: a LOADING state, then a final
 * one. Signed in, each load delivers the member's records; with only a provider chosen, each ends
 * in a 403 refusal.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConvergedContactUsViewModelTest : StandInTest() {

    /** Starts the call and returns the states its live data went through, up to the last. */
    private fun <T> states(data: LiveData<LoadableResource<T>>, call: () -> Unit): List<LoadableResource<T>> {
        val seen = ArrayList<LoadableResource<T>>()
        // The observer is added before call() so the LOADING value is recorded too; it stays
        // attached, so later values would also land in the list.
        data.observeForever { seen.add(it) }
        call()
        // Stops at the second state, which callers take as the final one at index 1.
        waitUntil { seen.size == 2 }
        assertEquals(LoadableResource.Status.LOADING, seen[0].status)
        return seen
    }

    @Test
    fun eachCallLoadsThenDeliversTheMembersRecords() {
        signIn()
        val vm = ConvergedContactUsViewModel()
        val all = states(vm.liveAllOutageData) { vm.getAllOutages(ArrayList()) }[1].data!!
        assertEquals(listOf("OUT-301"), all.pendList!!.map { it.ticketNumber })
        assertEquals(listOf("OUT-288"), all.pastList!!.map { it.ticketNumber })
        assertEquals(listOf("OUT-301"), states(vm.liveCurrentOutageData) { vm.getCurrentOutages(ArrayList()) }[1]
            .data!!.map { it.ticketNumber })
        val requests = states(vm.liveServiceRequestData) { vm.getServiceRequests("pat@example.com", ArrayList()) }
        // Compared as a set, so order and the number of requests per status do not matter, only
        // that all four statuses appear.
        assertEquals(setOf("Open", "Scheduled", "Completed", "Canceled"), requests[1].data!!.map { it.soStatCd }.toSet())
    }

    @Test
    fun eachCallReportsTheServerRefusal() {
        chooseProvider()
        val vm = ConvergedContactUsViewModel()
        // Each states call runs to its final state while the list is built, so all three refusals
        // are collected before any is checked.
        for (error in listOf(
            states(vm.liveAllOutageData) { vm.getAllOutages(ArrayList()) }[1].error,
            states(vm.liveCurrentOutageData) { vm.getCurrentOutages(ArrayList()) }[1].error,
            states(vm.liveServiceRequestData) { vm.getServiceRequests("pat@example.com", ArrayList()) }[1].error
        )) {
            assertEquals(403, (error as DataProviderException).resultCode)
        }
    }
}
