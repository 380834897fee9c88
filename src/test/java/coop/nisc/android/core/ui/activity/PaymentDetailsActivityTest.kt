package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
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

    private fun account(number: Long): Account =
        inject<AccountRetrievalModel>().getAccounts(true, false, false, null).accounts!!.first { it.summary.id.acctNbr == number }

    private fun pay(amount: String): PaymentDetailsActivity {
        val intent = Intent().putParcelableArrayListExtra("coop.nisc.android.core.AccountList", arrayListOf(account(1001)))
            .putExtra("coop.nisc.android.core.PaymentAmount", "125.40")
        val activity = Robolectric.buildActivity(PaymentDetailsActivity::class.java, intent).setup().get()
        val layout = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<EditText>().single().setText(amount)
        (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<Button>().single().performClick()
        return activity
    }

    private fun due(number: Long) = account(number).summary.totalDue!!.toPlainString()

    @Test
    fun paymentLowersBalanceAndRefreshesDashboard() {
        signIn()
        val dashboard = Robolectric.buildActivity(BillPayDashboardActivity::class.java).setup()
        val pane = dashboard.get().supportFragmentManager.fragments.filterIsInstance<BillPayDashboardFragment>().single()
        val list = pane.requireView().findViewById<ListView>(coop.nisc.android.core.R.id.pane_list)
        waitUntil { list.adapter.count == 3 }
        val activity = pay("25.40")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(BillPayDashboardActivity::class.java.name, back.component?.className)
        assertEquals(10, back.getIntExtra("coop.nisc.android.core.PaymentResponse", -1))
        assertEquals(100, back.getIntExtra("coop.nisc.android.core.requestCode", -1))
        assertTrue(activity.isFinishing)
        assertEquals("100.00", due(1001))
        assertEquals(1, server.table("payments").size())

        dashboard.newIntent(back)
        waitUntil { list.adapter.count == 3 && list.adapter.getItem(0).toString().contains("$100.00") }
    }

    @Test
    fun paymentOverCardLimitIsDeclined() {
        server.table("providers")[0].asJsonObject.getAsJsonObject("configuration").getAsJsonObject("settings")
            .addProperty("ccPaymentMax", 100)
        signIn()
        val activity = pay("125.40")
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val declined = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PaymentDeclinedActivity::class.java.name, declined.component?.className)
        assertTrue(declined.getParcelableExtra<PaymentResponse3>("coop.nisc.android.core.PaymentResponse")!!.message!!.contains("card limit"))
        assertEquals("125.4", due(1001))
    }

    @Test
    fun paymentOverWhatIsOwedIsRefusedWithTheServersMessage() {
        signIn()
        val activity = pay("500")
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment
        assertTrue(dialog.requireArguments().getString("message")!!.contains("at most 125.4"))
    }

    @Test
    fun prepaidScreensShowLocationsBalanceAndHistory() {
        signIn()
        val intent = Intent().putParcelableArrayListExtra("coop.nisc.android.core.AccountList", arrayListOf(account(1002)))
        val balances = Robolectric.buildActivity(PrepayBalancesActivity::class.java, intent).setup().get()
        val list = balances.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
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

        list.performItemClick(row, 1, 1)
        val open = shadowOf(balances).nextStartedActivity
        val history = Robolectric.buildActivity(PrepaidHistoryActivity::class.java, open).setup().get()
        val entries = history.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        waitUntil { entries.adapter != null }
        assertEquals("2026-11-15 Usage $-20.00, balance $40.00", entries.adapter.getItem(1))
    }
}
