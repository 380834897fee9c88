/*
 * Tests PaymentDetailsActivity for account 1001, opened with an amount of 125.40. It covers a
 * payment that lowers what is due, a method returned from type selection, a card over the
 * provider's ccPaymentMax that is declined before another method pays, and an amount above what is
 * owed. It also covers the prepaid balance and history screens. Helpers find views by type among
 * the direct children of the layout root rather than by id, so exactly one EditText and one
 * ListView must sit there. Outcomes are checked in the server's "payments" table and in accounts
 * re-read through AccountRetrievalModel.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.CardAcctType
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentResponse3
import coop.nisc.android.core.ui.fragment.BillPayDashboardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentDetailsActivityTest : StandInTest() {

    /**
     * Accounts are fetched again on every call, so due() sees the balance after a payment. first
     * throws if no account has that number.
     */
    private fun account(number: Long): Account =
        inject<AccountRetrievalModel>().getAccounts(true, false, false, null).accounts!!.first { it.summary.id.acctNbr == number }

    /**
     * Only direct children of the root LinearLayout are returned; nested views are not seen by the
     * helpers.
     */
    private fun views(activity: PaymentDetailsActivity): List<View> =
        (activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout).children.toList()

    /**
     * single throws unless exactly one button carries that label.
     */
    private fun button(activity: PaymentDetailsActivity, text: Int) =
        views(activity).filterIsInstance<Button>().single { it.text == activity.getString(text) }

    /** The payment screen for account 1001, once the member's stored methods (card ****1111, bank ****6789) are listed. */
    private fun open(): PaymentDetailsActivity {
        // 125.40 is the full amount due on account 1001.
        val intent = Intent().putParcelableArrayListExtra("coop.nisc.android.core.AccountList", arrayListOf(account(1001)))
            .putExtra("coop.nisc.android.core.PaymentAmount", "125.40")
        val activity = Robolectric.buildActivity(PaymentDetailsActivity::class.java, intent).setup().get()
        // Waits until the methods list has an adapter, the point at which the stored methods are
        // listed.
        waitUntil { views(activity).filterIsInstance<ListView>().single().adapter != null }
        return activity
    }

    /** Enters the amount, chooses the method in that row (none: -1) and pays. */
    private fun pay(amount: String, method: Int = 0, activity: PaymentDetailsActivity = open()): PaymentDetailsActivity {
        views(activity).filterIsInstance<EditText>().single().setText(amount)
        // With -1 no row is clicked, leaving whatever was chosen before, or nothing.
        if (method >= 0) views(activity).filterIsInstance<ListView>().single().let { it.performItemClick(null, method, 0L) }
        button(activity, coop.nisc.android.core.R.string.act_btn_pay).performClick()
        return activity
    }

    /**
     * payment is an index into the payments table, and the result is the account number of that
     * payment's method.
     */
    private fun paidWith(payment: Int) = server.table("payments")[payment].asJsonObject.getAsJsonObject("paymentMethod")
        .getAsJsonObject("account").get("accountNumber").asString

    private fun errorMessage(activity: PaymentDetailsActivity): String? {
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        return (activity.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment).requireArguments().getString("message")
    }

    /**
     * toPlainString keeps the BigDecimal's scale, so the tests compare "125.4", "100.00" and
     * "0.00" as written.
     */
    private fun due(number: Long) = account(number).summary.totalDue!!.toPlainString()

    @Test
    fun paymentLowersBalanceAndRefreshesDashboard() {
        signIn()
        val dashboard = Robolectric.buildActivity(BillPayDashboardActivity::class.java).setup()
        val pane = dashboard.get().supportFragmentManager.fragments.filterIsInstance<BillPayDashboardFragment>().single()
        val list = pane.requireView().findViewById<ListView>(coop.nisc.android.core.R.id.pane_list)
        // The dashboard must show its three rows before paying, so that the later refresh is seen
        // changing row 0.
        waitUntil { list.adapter.count == 3 }
        // 125.40 − 25.40 leaves 100.00 due, paid by default with row 0, the card ****1111.
        val activity = pay("25.40")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(BillPayDashboardActivity::class.java.name, back.component?.className)
        // The intent back to the dashboard has to carry 10 under the PaymentResponse extra and 100
        // under the requestCode extra.
        assertEquals(10, back.getIntExtra("coop.nisc.android.core.PaymentResponse", -1))
        assertEquals(100, back.getIntExtra("coop.nisc.android.core.requestCode", -1))
        assertTrue(activity.isFinishing)
        assertEquals("100.00", due(1001))
        assertEquals("****1111", paidWith(0))

        // Delivers that intent to the open dashboard, whose row 0 must then show $100.00.
        dashboard.newIntent(back)
        waitUntil { list.adapter.count == 3 && list.adapter.getItem(0).toString().contains("$100.00") }
    }

    @Test
    fun newMethodFromTypeSelectionGetsAccountsAndAmountAndPays() {
        signIn()
        val activity = open()
        button(activity, coop.nisc.android.core.R.string.fragment_add_payment_method).performClick()
        val choice = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PaymentMethodTypeSelectionActivity::class.java.name, choice.intent.component?.className)
        // The type selection receives the same account list and amount that this screen was opened
        // with.
        assertEquals(listOf(1001L), choice.intent.getParcelableArrayListExtra<Account>("coop.nisc.android.core.AccountList")!!.map { it.summary.id.acctNbr })
        assertEquals("125.40", choice.intent.getStringExtra("coop.nisc.android.core.PaymentAmount"))
        shadowOf(activity).receiveResult(choice.intent, Activity.RESULT_OK,
            Intent().putExtra("coop.nisc.android.core.NiscEAcct", NiscEAcct(CardAcctType.Checking, "123456789")))
        // No row is clicked. paidWith(0) shows the payment still goes out with the returned bank
        // account.
        pay("25.40", -1, activity)
        waitUntil { activity.isFinishing }
        assertEquals("123456789", paidWith(0))
    }

    @Test
    fun declinedCardIsNamedAndAnotherMethodChosenAfterResult13Pays() {
        // Caps card payments at 100, so paying 125.40 by card is declined.
        server.table("providers")[0].asJsonObject.getAsJsonObject("configuration").getAsJsonObject("settings")
            .addProperty("ccPaymentMax", 100)
        signIn()
        val activity = pay("125.40")
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        // The decline starts PaymentDeclinedActivity for result code 13, and the amount due stays
        // 125.4.
        assertEquals(13, started.requestCode)
        assertTrue(started.intent.getParcelableExtra<PaymentResponse3>("coop.nisc.android.core.PaymentResponse")!!.message!!.contains("card limit"))
        assertEquals("125.4", due(1001))
        val declined = Robolectric.buildActivity(PaymentDeclinedActivity::class.java, started.intent).setup().get()
        val pane = declined.supportFragmentManager.fragments.single().requireView()
        assertEquals("Your payment with ****1111 was declined.",
            pane.findViewById<TextView>(coop.nisc.android.core.R.id.pane_message).text.lines().first())
        pane.findViewById<View>(coop.nisc.android.core.R.id.pane_primary).performClick()
        // Forwards the declined screen's result. Paying afterwards with no row clicked gives the
        // choose-method message.
        shadowOf(activity).receiveResult(started.intent, shadowOf(declined).resultCode, null)

        assertEquals(activity.getString(coop.nisc.android.core.R.string.act_msg_choose_payment_method), errorMessage(pay("125.40", -1, activity)))
        // Row 1 is the bank account ****6789, which the card cap does not limit. The full 125.40
        // is paid, so 0.00 is due.
        pay("125.40", 1, activity)
        waitUntil { activity.isFinishing }
        assertEquals("****6789", paidWith(0))
        assertEquals("0.00", due(1001))
    }

    @Test
    fun paymentOverWhatIsOwedIsRefusedWithTheServersMessage() {
        signIn()
        // 500 is above the 125.4 owed, and the server's message states that limit.
        assertTrue(errorMessage(pay("500"))!!.contains("at most 125.4"))
    }

    @Test
    fun prepaidScreensShowLocationsBalanceAndHistory() {
        signIn()
        val intent = Intent().putParcelableArrayListExtra("coop.nisc.android.core.AccountList", arrayListOf(account(1002)))
        val balances = Robolectric.buildActivity(PrepayBalancesActivity::class.java, intent).setup().get()
        // The root's first child is cast straight to ListView.
        val list = balances.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Row 0 is the balance header, and row 1 is the location for account 1002.
        assertTrue((list.adapter.getView(0, null, list) as android.widget.TextView).text.contains("1002 balance: $40.00"))
        val row = list.adapter.getView(1, null, list)
        fun text(id: Int) = row.findViewById<android.widget.TextView>(id).text.toString()
        assertEquals("Cabin", text(coop.nisc.android.core.R.id.description))
        assertEquals("1002", text(coop.nisc.android.core.R.id.service_description))
        assertEquals("Unit B", text(coop.nisc.android.core.R.id.address2))
        assertEquals("Boone, IA 50036", text(coop.nisc.android.core.R.id.city_state_zip))
        val tags = row.findViewById<android.view.ViewGroup>(coop.nisc.android.core.R.id.tag_panel)
        assertEquals(balances.getString(coop.nisc.android.core.R.string.account_tag_pending_disconnect),
            (tags.getChildAt(0) as android.widget.TextView).text)

        // Clicking the location row starts the history screen.
        list.performItemClick(row, 1, 1)
        val open = shadowOf(balances).nextStartedActivity
        val history = Robolectric.buildActivity(PrepaidHistoryActivity::class.java, open).setup().get()
        val entries = history.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        waitUntil { entries.adapter != null }
        // Only item 1 of the history, a usage entry with its running balance, is checked, as a
        // string.
        assertEquals("2026-11-15 Usage $-20.00, balance $40.00", entries.adapter.getItem(1))
    }
}
