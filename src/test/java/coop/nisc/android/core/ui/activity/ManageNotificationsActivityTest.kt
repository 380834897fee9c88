/*
 * Exercises ManageNotificationsActivity as it switches between condensed and advanced modes and
 * opens each mode's settings screen. pressSettingsDialog is a top-level extension on the test base
 * class, so any test class can press a button of a tagged dialog: it waits until the dialog shows,
 * clicks, then calls waitUntil once more. The single test runs condensed list, confirmed switch to
 * advanced, opening the outage category, a cancelled switch and a confirmed switch back. Each step
 * depends on the state the previous one left.
 */
package coop.nisc.android.core.ui.activity

import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.ui.adapter.AdvancedModeNotificationAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Presses a button of the AlertDialog shown by the dialog fragment under the tag. */
fun StandInTest.pressSettingsDialog(activity: AppCompatActivity, tag: String, which: Int = DialogInterface.BUTTON_POSITIVE) {
    // The as? cast and the ?. chain give false rather than throwing while the fragment or its
    // dialog is absent, so polling simply continues.
    waitUntil { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
    val fragment = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    (fragment.dialog as AlertDialog).getButton(which).performClick()
    waitUntil { true }
}

@RunWith(RobolectricTestRunner::class)
class ManageNotificationsActivityTest : StandInTest() {

    @Test
    fun modesListCategoriesAndOpenTheirSettings() {
        signIn()
        val activity = Robolectric.buildActivity(ManageNotificationsActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.notifications_list)
        val mode = activity.findViewById<TextView>(R.id.notifications_mode)
        assertEquals(activity.getString(R.string.fragment_condensed_mode), mode.text)
        // In condensed mode, row 1 opens EditSettingsActivity with currentTab "prepaid" inside the
        // notificationInfo bundle.
        list.performItemClick(null, 1, 0)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(EditSettingsActivity::class.java.name, edit.component?.className)
        assertEquals("prepaid", edit.getBundleExtra("notificationInfo")?.getString("currentTab"))

        activity.findViewById<View>(R.id.notifications_switch_mode).performClick()
        pressSettingsDialog(activity, "switchNotificationMode")
        assertEquals(activity.getString(R.string.fragment_advanced_mode), mode.text)
        // Advanced mode is recognised by the adapter type together with a count of 4 rows. Row 3
        // is Outages.
        waitUntil { list.adapter is AdvancedModeNotificationAdapter && list.adapter.count == 4 }
        val outage = list.adapter.getView(3, null, list)
        assertEquals("Outages", outage.findViewById<TextView>(R.id.notification_title).text.toString())
        // The Outages row hides its description while row 0 shows one.
        assertEquals(View.GONE, outage.findViewById<View>(R.id.notification_description).visibility)
        assertEquals(View.VISIBLE, list.adapter.getView(0, null, list).findViewById<View>(R.id.notification_description).visibility)
        outage.performClick()
        val advanced = shadowOf(activity).nextStartedActivity
        assertEquals("outage", advanced.getStringExtra("category"))
        val settings = Robolectric.buildActivity(DisplayAdvancedSettingsActivity::class.java, advanced).setup().get()
        // Builds the advanced screen from the started intent and waits for its switch to read
        // checked for the outage category.
        waitUntil { settings.findViewById<Switch>(R.id.pane_switch).isChecked }

        activity.findViewById<View>(R.id.notifications_switch_mode).performClick()
        // The negative button keeps advanced mode. The positive press after it returns the screen
        // to condensed.
        pressSettingsDialog(activity, "switchNotificationMode", DialogInterface.BUTTON_NEGATIVE)
        assertEquals(activity.getString(R.string.fragment_advanced_mode), mode.text)
        activity.findViewById<View>(R.id.notifications_switch_mode).performClick()
        pressSettingsDialog(activity, "switchNotificationMode")
        assertEquals(activity.getString(R.string.fragment_condensed_mode), mode.text)
    }
}
