/*
 * Tests the contact screen against different providers. open() signs in, selects the provider by
 * domain and builds ContactUsActivity, whose views show that provider's name, address, phone and
 * e-mail. Tapping the phone starts a dial intent if an activity can handle one, and shows an error
 * dialog quoting the number otherwise. Tapping the e-mail wraps a send intent in a chooser, or
 * shows a toast when the provider has no address. Views for details the provider lacks are hidden.
 */
package coop.nisc.android.core.ui.fragment

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.ui.activity.ContactUsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactUsHomeFragmentTest : StandInTest() {

    private fun open(domain: String): ContactUsActivity {
        signIn()
        chooseProvider(domain)
        return Robolectric.buildActivity(ContactUsActivity::class.java, Intent()).setup().get()
    }

    @Test
    fun showsProviderContactAndDialsOrMails() {
        val activity = open("prairie")
        val text = { id: Int -> activity.findViewById<TextView>(id) }
        assertEquals("Prairie Electric Cooperative", text(R.id.coop_name).text.toString())
        assertTrue(text(R.id.coop_address).text.startsWith("100 Main Street"))
        assertEquals("help@prairie.example", text(R.id.email).text.toString())

        // No activity handling dial intents is registered yet, so this tap produces the
        // "errorDialog" fragment and not a started activity.
        text(R.id.phone_number).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment
        assertTrue(dialog.dialog!!.findViewById<TextView>(android.R.id.message).text.contains("(515) 555-0100"))

        // Registering an activity with an ACTION_DIAL filter for the tel scheme and the default
        // category makes the same tap resolvable. The second tap then starts the dial intent.
        val dialer = ComponentName("com.example.dialer", "Dialer")
        shadowOf(activity.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(activity.packageManager).addIntentFilterForActivity(dialer,
            IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel"); addCategory(Intent.CATEGORY_DEFAULT) })
        text(R.id.phone_number).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number goes into the tel URI exactly as displayed, punctuation included.
        assertEquals("tel:(515) 555-0100", dial.data.toString())

        text(R.id.email).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real send intent as EXTRA_INTENT. The recipients are read from
        // that inner intent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("help@prairie.example"), send.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun missingDetailsAreHiddenAndEmptyEmailIsRefused() {
        // This provider has no address, and its e-mail row stays clickable, but tapping it only
        // raises the no-email toast.
        val river = open("rivervalley")
        assertEquals(View.GONE, river.findViewById<View>(R.id.coop_address).visibility)
        river.findViewById<View>(R.id.email).performClick()
        assertEquals(river.getString(R.string.contact_toast_error_no_email), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, river.findViewById<View>(R.id.phone_number).visibility)

        // This provider has neither phone nor e-mail, so both rows are hidden.
        val lake = open("lakeshore")
        assertEquals(View.GONE, lake.findViewById<View>(R.id.phone_number).visibility)
        assertEquals(View.GONE, lake.findViewById<View>(R.id.email).visibility)
    }
}
