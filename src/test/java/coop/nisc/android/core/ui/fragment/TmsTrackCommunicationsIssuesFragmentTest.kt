/*
 * Tests the communications issue tracker. Issue tickets load into a tab host whose widget is
 * visible when there are current and past issues. The chosen tab and its list survive activity
 * recreation, with no loading dialog left behind. A failed load shows an error message view and
 * hides the resolve-service alert. Descriptions are read by binding every adapter position into a
 * fresh holder.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.ui.activity.TrackCommunicationsIssueActivity
import coop.nisc.android.core.ui.widget.CustomTabHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TmsTrackCommunicationsIssuesFragmentTest : StandInTest() {

    private fun descriptions(activity: TrackCommunicationsIssueActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.communication_issues_container)
        val adapter = list.adapter!!
        // Each position is bound into a new holder of view type 0, so every row can be read
        // regardless of what is laid out on screen.
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(holder, i)
            holder.itemView.findViewById<TextView>(R.id.communication_issue_description).text.toString()
        }
    }

    @Test
    fun ticketsShowInTabsAndSelectedTabSurvivesRecreation() {
        signIn()
        val controller = Robolectric.buildActivity(TrackCommunicationsIssueActivity::class.java, Intent()).setup()
        waitUntil { controller.get().findViewById<RecyclerView>(R.id.communication_issues_container).adapter != null }
        val tabs = controller.get().findViewById<CustomTabHost>(R.id.communications_tabhost)
        assertEquals(View.VISIBLE, tabs.tabWidget.visibility)
        assertEquals(listOf("No internet connection"), descriptions(controller.get()))
        // Selecting the past tab by the fragment's own tag replaces the current issue with the
        // past one.
        tabs.setCurrentTabByTag(TrackCommunicationsIssuesFragment.PAST_ISSUES_IDENTIFIER)
        assertEquals(listOf("Slow connection"), descriptions(controller.get()))

        // recreate() rebuilds the activity inside the same controller, so controller.get()
        // afterwards returns the new instance.
        controller.recreate()
        waitUntil { true }
        val activity = controller.get()
        assertEquals(TrackCommunicationsIssuesFragment.PAST_ISSUES_IDENTIFIER,
            activity.findViewById<CustomTabHost>(R.id.communications_tabhost).currentTabTag)
        assertEquals(listOf("Slow connection"), descriptions(activity))
        // No "loadingDialog" fragment should remain after recreation.
        assertNull(activity.supportFragmentManager.findFragmentByTag("loadingDialog"))
    }

    @Test
    fun errorShowsErrorView() {
        signIn()
        // The server is stopped before the activity is built, so the very first load fails.
        server.stop()
        val activity = Robolectric.buildActivity(TrackCommunicationsIssueActivity::class.java, Intent()).setup().get()
        val message = activity.findViewById<TextView>(R.id.issues_message)
        waitUntil { message.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.fragment_error_loading_issues), message.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.resolve_service_alert).visibility)
    }
}
