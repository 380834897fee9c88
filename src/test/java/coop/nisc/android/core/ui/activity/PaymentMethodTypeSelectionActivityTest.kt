/*
 * Exercises the payment-method type chooser under Robolectric. Each test signs in and builds the
 * activity from an intent that may carry an account list, an amount and an auto-pay flag. It then
 * clicks the card or bank row and checks the dialog that opens, which of the card, spacer and bank
 * views are visible, or the result returned when the activity finishes. Accounts are parsed with
 * Gson from the server's "accounts" table at launch, so changes to that table only reach
 * activities started after the change.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PaymentMethodTypeSelectionActivityTest : StandInTest() {

    /**
     * The amount and auto-pay extras are always put, even when the amount is null, but the account
     * list is put only when given. So start() with no arguments exercises the no-accounts path.
     * Each index selects a row of the accounts table; for example, listOf(0, 2) passes the first
     * and third rows in that order.
     */
    private fun start(accounts: List<Int>? = null, amount: String? = null, autoPay: Boolean = false): Activity {
        val intent = Intent().putExtra("coop.nisc.android.core.PaymentAmount", amount).putExtra("coop.nisc.android.core.AutoPay", autoPay)
        if (accounts != null) {
            intent.putParcelableArrayListExtra("coop.nisc.android.core.AccountList",
                ArrayList(accounts.map { Gson().fromJson(server.table("accounts")[it], Account::class.java) }))
        }
        // setup() drives the activity through create, start and resume, so its views are inflated
        // and visible before the test touches them.
        return Robolectric.buildActivity(PaymentMethodTypeSelectionActivity::class.java, intent).setup().get()
    }

    /**
     * Visibility is reported in the fixed order card, spacer, bank, so [false, false, true] means
     * only the bank row shows.
     */
    private fun shown(activity: Activity) = listOf(R.id.card, R.id.spacer, R.id.bank).map { activity.findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * The cast throws if the newest dialog is not an AlertDialog, so call this only after an
     * action that opens one.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Depth-first search that returns the first EditText found under the view, or null if there is
     * none. The entry field is located this way, inside the dialog's decor view, rather than by
     * id.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test
    fun chosenTypeReturnsTheNewMethod() {
        signIn()
        val activity = start()
        activity.findViewById<View>(R.id.card).performClick()
        val entry = latestDialog()
        // The dialog's number field is the first EditText in its window. Its hint shows that the
        // card type, not the bank type, was chosen.
        val number = editText(entry.window!!.decorView)!!
        assertEquals(activity.getString(R.string.act_hint_card_number), number.hint)
        number.setText("4242424242424242")
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The result is read only once the activity is finishing, which is what the positive click
        // is expected to cause.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(NiscEAcct(true, PaymentAccount("Credit", "4242424242424242")),
            shadowOf(activity).resultIntent.getParcelableExtra<NiscEAcct>("coop.nisc.android.core.NiscEAcct"))
    }

    @Test
    fun gadgetsFollowAccountFlagsAndPrepaidRecurringOrPlainSettings() {
        signIn()
        // Row 0 with an amount shows all three views. The same row with auto-pay and no amount
        // shows only bank. Row 1 with an amount shows only card.
        assertEquals(listOf(true, true, true), shown(start(listOf(0), "50")))
        assertEquals(listOf(false, false, true), shown(start(listOf(0), autoPay = true)))
        assertEquals(listOf(true, false, false), shown(start(listOf(1), "50")))
        // Clearing the card flag on row 0 and the check flag on row 2 changes the shared table.
        // Only the activity started on the next line sees these changes; with both rows passed,
        // nothing is shown.
        server.table("accounts")[0].asJsonObject.getAsJsonObject("detail").addProperty("allowCcPymnt", false)
        server.table("accounts")[2].asJsonObject.getAsJsonObject("detail").addProperty("allowChkPymnt", false)
        assertEquals(listOf(false, false, false), shown(start(listOf(0, 2), "50")))
    }

    @Test
    fun withAccountsButNoAmountTheChosenTypeTakesItsNumber() {
        signIn()
        val activity = start(listOf(0))
        activity.findViewById<View>(R.id.bank).performClick()
        assertEquals(activity.getString(R.string.act_hint_bank_account_number), editText(latestDialog().window!!.decorView)!!.hint)
    }

    @Test
    fun amountOutsideLimitsLessFeeShowsDialog101OrWithSeveralAccounts100() {
        signIn()
        // An amount of "6000" on a single account is rejected by both the bank and the card
        // dialogs. Each dialog quotes its own allowed range.
        val one = start(listOf(0), "6000")
        fun message() = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        one.findViewById<View>(R.id.bank).performClick()
        assertTrue(message(), message().contains("between $3.50 and $4,998.50"))
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Waiting until the dialog is hidden makes sure the next latestDialog() call returns the
        // card dialog and not the dismissed bank one.
        waitUntil { !latestDialog().isShowing }
        one.findViewById<View>(R.id.card).performClick()
        assertTrue(message(), message().contains("between $3.50 and $998.50"))
        // With one account, the positive button of the out-of-range dialog ends the screen.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { one.isFinishing }

        // With two accounts the screen shows a different, fixed message and stays open rather than
        // finishing.
        val several = start(listOf(0, 1), "2000")
        several.findViewById<View>(R.id.card).performClick()
        assertEquals(several.getString(R.string.bill_pay_dialog_invalid_payment_method_type),
            latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(several.isFinishing)
    }
}
