/*
 * Tests ManualCoopSearchActivity. A name search fills the list, and picking a row starts
 * ConfirmServiceProviderActivity for a result carrying the chosen CoopDetail. An OK result from
 * that screen makes the search set OK and finish. The secondary button instead starts
 * UnsupportedCoopActivity with request code 102.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.widget.EditText
import android.widget.ListView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.utility.CoopDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ManualCoopSearchActivityTest : StandInTest() {

    @Test
    fun nameSearchListsMatchesAndConfirmedChoiceFinishes() {
        val activity = Robolectric.buildActivity(ManualCoopSearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.pane_input_1).setText("electric")
        activity.findViewById<android.view.View>(R.id.pane_primary).performClick()
        val list = activity.findViewById<ListView>(R.id.pane_list)
        waitUntil { list.adapter != null }
        // The search text "electric" yields exactly these two names, in this order.
        assertEquals(listOf("Prairie Electric Cooperative", "Lakeshore Rural Electric"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        // Position 1 is the second match, whose CoopDetail domain is "lakeshore".
        list.performItemClick(null, 1, 1)
        val confirm = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ConfirmServiceProviderActivity::class.java.name, confirm.intent.component?.className)
        assertEquals("lakeshore", confirm.intent.getParcelableExtra<CoopDetail>("coop.nisc.android.core.CoopDetail")!!.domain)
        // Delivering RESULT_OK from the confirm screen is what makes the activity return OK and
        // finish.
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notFoundOpensUnsupportedCoop() {
        val activity = Robolectric.buildActivity(ManualCoopSearchActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.pane_secondary).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UnsupportedCoopActivity::class.java.name, started.intent.component?.className)
        assertEquals(102, started.requestCode)
    }
}
