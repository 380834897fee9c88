/*
 * Tests the service request screen. When both pending and past requests exist, they appear under
 * two tabs, and the selected tab survives recreation. When only one kind exists, the tabs give way
 * to a header naming that kind, and an optional alert about limited history may be shown. With no
 * requests, a no-issues view appears. A server failure shows a message dialog whose button ends
 * the screen. Rows are read by binding each adapter position directly, since the tests check data
 * rather than layout.
 */
package coop.nisc.android.core.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.ui.activity.ServiceRequestActivity
import coop.nisc.android.core.ui.widget.CustomTabHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceRequestFragmentTest : StandInTest() {

    private fun open() = Robolectric.buildActivity(ServiceRequestActivity::class.java, Intent()).setup().get()

    /** Each row's status, and whether its closing date shows. */
    private fun rows(activity: ServiceRequestActivity): List<Pair<String, Boolean>> {
        // Each position is bound into a freshly created holder of view type 0. That way, every row
        // can be read even if the RecyclerView has not laid it out. This relies on the adapter
        // handling type 0 for every row.
        val list = activity.findViewById<RecyclerView>(R.id.service_request_container)
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(holder, i)
            holder.itemView.findViewById<TextView>(R.id.service_request_status).text.toString() to
                (holder.itemView.findViewById<View>(R.id.service_request_closed).visibility == View.VISIBLE)
        }
    }

    @Test
    fun pendingAndPastRequestsShowInTabsNewestFirst() {
        signIn()
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.service_request_container)
        waitUntil { list.adapter != null }
        val tabs = activity.findViewById<CustomTabHost>(R.id.tabhost)
        // The past tab exists only when both kinds of request are present.
        assertNotNull(shadowOf(tabs).getSpecByTag("pastRequestsIdentifier"))
        // Pending rows come first, with the closing date hidden. Switching tabs replaces them with
        // past rows that show their closing date.
        assertEquals(listOf("Scheduled" to false, "Open" to false), rows(activity))
        tabs.setCurrentTabByTag("pastRequestsIdentifier")
        assertEquals(listOf("Canceled" to true, "Completed" to true), rows(activity))
    }

    @Test
    fun recreatingKeepsTabsAndSelectedTab() {
        signIn()
        // The controller is kept so the same activity can be recreated with its saved state.
        val controller = Robolectric.buildActivity(ServiceRequestActivity::class.java, Intent()).setup()
        waitUntil { controller.get().findViewById<RecyclerView>(R.id.service_request_container).adapter != null }
        controller.get().findViewById<CustomTabHost>(R.id.tabhost).setCurrentTabByTag("pastRequestsIdentifier")
        val activity = controller.recreate().get()
        // After recreation the tab host still has both tabs, and the rows are past ones, which
        // shows that the selected tab was restored.
        assertNotNull(shadowOf(activity.findViewById<CustomTabHost>(R.id.tabhost)).getSpecByTag("pendingRequestsIdentifier"))
        assertEquals(listOf("Canceled" to true, "Completed" to true), rows(activity))
    }

    @Test
    fun onlyPendingRequestsShowUnderHeader() {
        signIn()
        // Removing every request that has "soCloseDt" from the shared table leaves only pending
        // requests, before the screen loads.
        server.table("serviceRequests").removeAll { it.asJsonObject.has("soCloseDt") }
        val activity = open()
        waitUntil { activity.findViewById<RecyclerView>(R.id.service_request_container).adapter != null }
        assertEquals("Pending Requests", activity.findViewById<TextView>(R.id.service_request_header).text.toString())
        assertEquals(listOf("Scheduled" to false, "Open" to false), rows(activity))
    }

    @Test
    fun onlyPastRequestsShowUnderHeaderWithLargeOutageAlert() {
        signIn("sam@example.com", "Temporary#9")
        chooseProvider("rivervalley")
        val activity = open()
        waitUntil { activity.findViewById<RecyclerView>(R.id.service_request_container).adapter != null }
        // This user and provider yield only a closed request. So there is no past tab, a "Past
        // Requests" header is shown, and the limited-history alert appears with its text.
        assertNull(shadowOf(activity.findViewById<CustomTabHost>(R.id.tabhost)).getSpecByTag("pastRequestsIdentifier"))
        assertEquals("Past Requests", activity.findViewById<TextView>(R.id.service_request_header).text.toString())
        assertEquals(listOf("Closed" to true), rows(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.limited_history_alert).visibility)
        assertEquals("Only the last 30 days are shown during the storm.",
            activity.findViewById<TextView>(R.id.limited_history_alert_text).text.toString())
    }

    @Test
    fun noRequestsShowsNoIssues() {
        signIn("kim@example.com", "Maple#22")
        val activity = open()
        waitUntil { activity.findViewById<View>(R.id.no_issues).visibility == View.VISIBLE }
        // With no requests, the limited-history alert stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.limited_history_alert).visibility)
    }

    @Test
    fun serverErrorShowsDialogThatFinishesScreen() {
        signIn()
        // The configuration is read while the server is still running, so that only the request
        // loading meets the stopped server.
        inject<ConfigurationManager>().coopConfiguration
        server.stop()
        val activity = open()
        waitUntil { activity.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) as DialogFragment)
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
    }
}
