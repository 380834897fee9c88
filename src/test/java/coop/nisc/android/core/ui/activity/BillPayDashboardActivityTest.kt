/*
 * Exercises the bill pay dashboard, whose single BillPayDashboardFragment lists three rows once
 * loaded: the first account's balance, a prepaid account and the invoices. Tests sign in, open the
 * activity with accessedFromHome false and wait for the three rows. They then inspect the
 * fragment's list, message and extension list, or tap its buttons. Screens started for a result
 * are built by hand from the captured intent, and their results are passed back with
 * receiveResult. Several tests first edit the server's tables, or point the server URL at a closed
 * port, to reach the empty, refused or failing cases.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.ui.fragment.BillPayDashboardFragment
import coop.nisc.android.core.ui.widget.TagPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BillPayDashboardActivityTest : StandInTest() {

    /**
     * Every test opens with accessedFromHome set to false; with that extra, pressing back starts
     * HomeActivity and finishes, as the recreation test asserts.
     */
    private fun open(): ActivityController<BillPayDashboardActivity> =
        Robolectric.buildActivity(BillPayDashboardActivity::class.java, Intent().putExtra("accessedFromHome", false)).setup()

    /**
     * single() throws unless exactly one dashboard fragment is attached, so a duplicate fragment
     * after recreation would also fail here.
     */
    private fun pane(activity: BillPayDashboardActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<BillPayDashboardFragment>().single()

    /**
     * Rows are read from the adapter items' toString rather than from rendered views, so they can
     * be compared even before the list is laid out.
     */
    private fun rows(activity: BillPayDashboardActivity): List<String> {
        val list = pane(activity).requireView().findViewById<ListView>(coop.nisc.android.core.R.id.pane_list)
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    /**
     * Three rows is the loaded state for the default data; tests that remove the accounts or break
     * the server wait for a dialog instead.
     */
    private fun loaded(controller: ActivityController<BillPayDashboardActivity>): BillPayDashboardActivity {
        waitUntil { rows(controller.get()).size == 3 }
        return controller.get()
    }

    private fun dialog(activity: BillPayDashboardActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun showsBalancesPrepaidInvoicesAndExtensionTags() {
        signIn()
        val activity = loaded(open())
        val pane = pane(activity)
        // The header total equals the sum of the due amounts: 125.40 plus 60.00 plus 15.25 gives
        // 200.65.
        assertTrue(pane.requireView().findViewById<TextView>(coop.nisc.android.core.R.id.pane_message).text.contains("$200.65"))
        val rows = rows(activity)
        // The first row begins with account number 1001, two spaces, and then its balance.
        assertTrue(rows[0].startsWith("1001  $125.40"))
        assertTrue(rows[1].contains("Prepaid") && rows[1].contains("8 Barn Road"))
        assertTrue(rows[2].contains("INV-501: $60.00") && rows[2].contains("INV-502: $15.25"))
        // Each extension row's first tag gives its extension state. With the default data, account
        // 1001 already has an extension, so the tag reads current.
        val row = pane.extensionList.adapter.getView(0, null, pane.extensionList as ViewGroup)
        val tags = row.findViewById<TagPanel>(coop.nisc.android.core.R.id.tag_panel)
        assertEquals("Extension Current", (tags.getChildAt(0) as TextView).text)
    }

    private fun extensionTag(activity: BillPayDashboardActivity): CharSequence {
        val list = pane(activity).extensionList
        return (list.adapter.getView(0, null, list).findViewById<TagPanel>(coop.nisc.android.core.R.id.tag_panel).getChildAt(0) as TextView).text
    }

    /** With 1001's extension gone, its row is eligible: a tap opens the request (121), which asks for the amount. */
    private fun requestExtension(amount: String): Triple<BillPayDashboardActivity, Intent, PaymentExtensionActivity> {
        // Removing index 0 empties the extension table, as the zero-size check in the refusal test
        // confirms, which leaves 1001 eligible.
        server.table("paymentExtensions").remove(0)
        signIn()
        val activity = loaded(open())
        assertEquals("Eligible for Extension", extensionTag(activity))
        // performItemClick with a null view still calls the list's item click listener for
        // position 0.
        pane(activity).extensionList.performItemClick(null, 0, 0)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(121, started.requestCode)
        val screen = Robolectric.buildActivity(PaymentExtensionActivity::class.java, started.intent).setup().get()
        // The primary button submits the amount. Either the confirmation text or the error dialog
        // follows asynchronously, so callers wait for it.
        screen.findViewById<EditText>(coop.nisc.android.core.R.id.pane_input_1).setText(amount)
        screen.findViewById<View>(coop.nisc.android.core.R.id.pane_primary).performClick()
        return Triple(activity, started.intent, screen)
    }

    @Test
    fun eligibleRowRequestsExtensionThatDashboardThenShows() {
        val (activity, intent, screen) = requestExtension("50")
        val message = screen.findViewById<TextView>(coop.nisc.android.core.R.id.pane_message)
        // The entered 50 is shown with two decimals, and a second primary click confirms the
        // extension.
        waitUntil { message.text.toString() == "Extend $50.00 on account 1001?" }
        screen.findViewById<View>(coop.nisc.android.core.R.id.pane_primary).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Passing RESULT_OK back makes the dashboard reload; the wait covers both the three rows
        // and the refreshed tag.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil { rows(activity).size == 3 && extensionTag(activity) == "Extension Current" }
    }

    @Test
    fun extensionOverAmountDueIsRefusedAndNothingCreated() {
        val (_, _, screen) = requestExtension("500")
        waitUntil { screen.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        // 500 exceeds 1001's due amount of 125.40, so the amount is refused, and the message
        // prints the bound unformatted as 125.4.
        assertEquals("The extension amount must be more than zero and at most 125.4.",
            (screen.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment).requireArguments().getString("message"))
        assertEquals(0, server.table("paymentExtensions").size())
        // After the refusal the request screen stays open.
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun buttonsOpenPaymentAndPrepaidScreens() {
        signIn()
        val activity = loaded(open())
        val pane = pane(activity).requireView()
        // The primary button starts payment details with request code 100, carrying the due
        // accounts, the receivable customer list and the total as a string.
        pane.findViewById<View>(coop.nisc.android.core.R.id.pane_primary).performClick()
        val pay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PaymentDetailsActivity::class.java.name, pay.intent.component?.className)
        assertEquals(100, pay.requestCode)
        // Only 1001 is in the account list; the prepaid account 1002 is not included.
        assertEquals(listOf(1001L), pay.intent.getParcelableArrayListExtra<Account>("coop.nisc.android.core.AccountList")!!
            .map { it.summary.id.acctNbr })
        assertEquals(1, pay.intent.getParcelableArrayListExtra<Customer>("coop.nisc.android.core.miscellaneousReceivableCustomerList")!!.size)
        assertEquals("200.65", pay.intent.getStringExtra("coop.nisc.android.core.PaymentAmount"))

        val list = pane.findViewById<ListView>(coop.nisc.android.core.R.id.pane_list)
        // Tapping the invoice row at position 2 starts payment with no account list, only the
        // receivable customer, whose single account id is MR-77.
        list.performItemClick(null, 2, 2)
        val invoice = shadowOf(activity).nextStartedActivityForResult.intent
        assertNull(invoice.getParcelableArrayListExtra<Account>("coop.nisc.android.core.AccountList"))
        assertEquals("MR-77", invoice.getParcelableArrayListExtra<Customer>("coop.nisc.android.core.miscellaneousReceivableCustomerList")!!
            .single().accountIds!!.single())

        // The secondary button opens prepaid history for account 1002; the tertiary button opens
        // prepay balances.
        pane.findViewById<View>(coop.nisc.android.core.R.id.pane_secondary).performClick()
        val history = shadowOf(activity).nextStartedActivity
        assertEquals(PrepaidHistoryActivity::class.java.name, history.component?.className)
        assertEquals(1002L, history.getParcelableExtra<Account>("coop.nisc.android.core.Account")!!.summary.id.acctNbr)
        pane.findViewById<View>(coop.nisc.android.core.R.id.pane_tertiary).performClick()
        assertEquals(PrepayBalancesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun stateSurvivesRecreationAndBackOpensHome() {
        signIn()
        val controller = open()
        loaded(controller)
        // recreate tears the activity down and rebuilds it; the three-row wait that follows shows
        // the loaded state comes back.
        controller.recreate()
        val activity = loaded(controller)
        activity.onBackPressed()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun memberWithoutAccountsGetsNoAccountsDialog() {
        // Removing index 1 before index 0 deletes the first two accounts without the index shift
        // that removing 0 first would cause.
        server.table("members")[0].asJsonObject.getAsJsonArray("accounts").apply { remove(1); remove(0) }
        signIn()
        // Only get() is used, not loaded(), because no rows appear; the outcome is a dialog tagged
        // noAccountsDialog.
        val activity = open().get()
        waitUntil { dialog(activity, "noAccountsDialog") != null }
        assertEquals(activity.getString(coop.nisc.android.core.R.string.bill_pay_dialog_no_accounts),
            dialog(activity, "noAccountsDialog")!!.requireArguments().getString("message"))
    }

    @Test
    fun unreachableServerShowsNoInternetMessage() {
        signIn()
        // Pointing the server URL at loopback port 1 makes the account request fail to connect.
        // commit writes the value synchronously, before the activity starts.
        inject<SharedPreferences>().edit().putString(UrlProvider.KEY_SERVER_URL, "http://127.0.0.1:1").commit()
        val activity = open().get()
        waitUntil { dialog(activity, "errorDialog") != null }
        assertEquals(activity.getString(coop.nisc.android.core.R.string.account_text_unable_to_get_accounts_no_internet),
            dialog(activity, "errorDialog")!!.requireArguments().getString("message"))
    }

    @Test
    fun expiredSessionIsHandledBySigningOut() {
        // With a provider chosen but nobody signed in, the account request ends with LoginActivity
        // started and no error dialog.
        chooseProvider()
        val activity = open().get()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(dialog(activity, "errorDialog"))
    }
}
