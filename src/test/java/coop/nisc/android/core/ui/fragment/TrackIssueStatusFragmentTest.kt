/*
 * Drives the issue-status menu screen as a signed-in member. It checks that the communications
 * option is hidden and that tapping the service-request and power-outage rows start the matching
 * screens for a result. It then opens the outage screen with the intent the menu sent and checks
 * that its list shows a single current outage.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.ui.activity.ServiceRequestActivity
import coop.nisc.android.core.ui.activity.TrackIssueStatusActivity
import coop.nisc.android.core.ui.activity.TrackPowerOutageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackIssueStatusFragmentTest : StandInTest() {

    @Test
    fun offersAllowedOptionsAndListsCurrentOutages() {
        signIn()
        val menu = Robolectric.buildActivity(TrackIssueStatusActivity::class.java, Intent()).setup().get()
        assertEquals(View.GONE, menu.findViewById<View>(R.id.communications_container).visibility)
        menu.findViewById<View>(R.id.service_request_container).performClick()
        assertEquals(ServiceRequestActivity::class.java.name,
            shadowOf(menu).nextStartedActivityForResult.intent.component?.className)
        // Reading the next started activity takes it off Robolectric's list, so the read after
        // this click sees only the outage screen, not the earlier service-request one.
        menu.findViewById<View>(R.id.power_outage_container).performClick()
        val started = shadowOf(menu).nextStartedActivityForResult
        assertEquals(0, started.requestCode)

        // Passes the menu's own intent so the outage screen gets whatever extras the menu put in
        // it.
        val outages = Robolectric.buildActivity(TrackPowerOutageActivity::class.java, started.intent).setup().get()
        val list = outages.findViewById<RecyclerView>(R.id.outage_list)
        // The adapter is set only once the outages have loaded, so the test waits for it before
        // counting rows.
        waitUntil { list.adapter != null }
        assertEquals(1, list.adapter!!.itemCount)
        // The adapter arrived after the activity's first layout pass, so the list is measured and
        // laid out again to create its rows; without this getChildAt(0) has no row to read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals("Outage on Oak Lane",
            list.getChildAt(0).findViewById<TextView>(R.id.communication_issue_description).text.toString())
    }
}
