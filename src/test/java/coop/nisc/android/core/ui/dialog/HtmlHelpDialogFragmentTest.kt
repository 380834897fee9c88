/*
 * Checks HtmlHelpDialogFragment in two modes, hosted in DocVaultAboutActivity. Shown as a dialog,
 * it renders the given HTML as plain text and puts the help title on the dialog. Added as an
 * ordinary fragment with null HTML, it shows a fixed no-help text and sets the help title on the
 * host activity instead.
 */
package coop.nisc.android.core.ui.dialog

import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.ui.activity.DocVaultAboutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HtmlHelpDialogFragmentTest : StandInTest() {

    @Test
    fun showsHtmlAsDialogWithTitle() {
        signIn()
        val activity = Robolectric.buildActivity(DocVaultAboutActivity::class.java).setup().get()
        val help = HtmlHelpDialogFragment.newInstance("<p>Pay <b>online</b></p>")
        help.show(activity.supportFragmentManager, "help")
        waitUntil { help.dialog?.isShowing == true }
        // Rendering strips the tags, and trim() removes the whitespace the paragraph adds around
        // the text.
        assertEquals("Pay online", help.requireView().findViewById<TextView>(R.id.html_text).text.toString().trim())
        // The title belongs to the dialog here, not to the activity.
        assertEquals(activity.getString(R.string.custom_gadget_dialog_title_help), shadowOf(help.dialog).title)
    }

    @Test
    fun nullHtmlAsPaneShowsNoHelpAndTitlesHost() {
        signIn()
        val activity = Robolectric.buildActivity(DocVaultAboutActivity::class.java).setup().get()
        val help = HtmlHelpDialogFragment.newInstance(null)
        // commitNow adds the fragment into the content view synchronously, with no dialog. So the
        // view exists right away, and the title has to land on the host.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, help).commitNow()
        // A null HTML string yields the fixed "No help defined." text rather than an empty view.
        assertEquals("No help defined.", help.requireView().findViewById<TextView>(R.id.html_text).text.toString().trim())
        assertEquals(activity.getString(R.string.custom_gadget_dialog_title_help), activity.title)
    }
}
