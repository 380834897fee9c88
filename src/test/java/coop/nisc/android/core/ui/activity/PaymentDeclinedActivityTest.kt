/*
 * Checks PaymentDeclinedActivity for its two kinds of input: a NiscEAcct with a PaymentResponse3,
 * or a ScheduledPayment. open signs in and builds the activity from the given intent. pane takes
 * the view of the activity's only fragment, and single throws if there are none or several. The
 * primary button finishes with result code 13; the secondary button starts
 * BillPayDashboardActivity and finishes.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentAccount
import coop.nisc.android.core.pojo.payment.PaymentResponse3
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class PaymentDeclinedActivityTest : StandInTest() {

    private fun open(intent: Intent) = signIn().let { Robolectric.buildActivity(PaymentDeclinedActivity::class.java, intent).setup().get() }

    private fun pane(activity: PaymentDeclinedActivity) = activity.supportFragmentManager.fragments.single().requireView()

    @Test
    fun declinedPaymentShowsMethodAndReasonAndNewMethodReturns13() {
        val activity = open(Intent()
            .putExtra("coop.nisc.android.core.NiscEAcct", NiscEAcct(true, PaymentAccount("Credit", "****4242")))
            .putExtra("coop.nisc.android.core.PaymentResponse", PaymentResponse3(null, "Over the card limit.")))
        val text = pane(activity).findViewById<TextView>(R.id.pane_message).text
        // The message has to contain both the masked card number and the server's reason.
        assertTrue(text.contains("****4242") && text.contains("Over the card limit."))
        pane(activity).findViewById<View>(R.id.pane_primary).performClick()
        assertEquals(13, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun declinedScheduledPaymentShowsItAndBackOpensDashboard() {
        val activity = open(Intent().putExtra("coop.nisc.android.core.scheduledPayments",
            ScheduledPayment("1001", BigDecimal("42.50"), 0)))
        assertEquals("Your scheduled payment of $42.50 for account 1001 was declined.",
            pane(activity).findViewById<TextView>(R.id.pane_message).text.toString())
        pane(activity).findViewById<View>(R.id.pane_secondary).performClick()
        assertEquals(BillPayDashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
