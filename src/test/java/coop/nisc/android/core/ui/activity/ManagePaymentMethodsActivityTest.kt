/*
 * Tests ManagePaymentMethodsActivity's list of stored methods and its add, update and delete round
 * trips. start signs in and waits for list rows. add and edit stand in for the child screens: each
 * takes the intent the activity started for a result and sends a result back with receiveResult.
 * Toasts are reset just before each result is delivered, so getTextOfLatestToast afterwards shows
 * only what that result produced, or null. The member begins with a credit card ending 1111 and a
 * checking account ending 6789.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.payment.CardAcctType
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ManagePaymentMethodsActivityTest : StandInTest() {

    /**
     * Assigned by start, or directly in the failed-load test.
     */
    private lateinit var activity: ManagePaymentMethodsActivity

    /**
     * Each row is the toString of an adapter item. The result is an empty list while no adapter is
     * set, which is what start polls against.
     */
    private fun rows(): List<String> = activity.findViewById<ListView>(R.id.pane_list).adapter
        ?.let { a -> (0 until a.count).map { a.getItem(it).toString() } }.orEmpty()

    private fun start() {
        signIn()
        activity = Robolectric.buildActivity(ManagePaymentMethodsActivity::class.java).setup().get()
        waitUntil { rows().isNotEmpty() }
    }

    /** Taps Add and answers the started type selection with a new method of that number. */
    private fun add(number: String, type: CardAcctType = CardAcctType.Credit): Intent {
        activity.findViewById<android.view.View>(R.id.pane_primary).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // Adding must start its screen with request code 106; the result is returned against that
        // same intent.
        assertEquals(106, started.requestCode)
        ShadowToast.reset()
        // Returns a NiscEAcct under the extra key the activity reads, without running the
        // type-selection screen.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("coop.nisc.android.core.NiscEAcct", NiscEAcct(type, number)))
        return started.intent
    }

    /**
     * Only a dialog that is still showing counts, so a dialog dismissed earlier is not read again.
     */
    private fun latestDialogMessage(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Opens the row's edit screen with the intent the list builds, runs [act] on its views and returns its result. */
    private fun edit(row: Int, act: (ViewGroup) -> Unit): Intent {
        activity.findViewById<ListView>(R.id.pane_list).let { it.performItemClick(it, row, 0) }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(107, started.requestCode)
        // Builds whichever class the row chose. asSubclass throws ClassCastException unless it is
        // UpdateCreditDebitActivity or one of its subclasses, such as
        // UpdateCheckingSavingsActivity for bank rows.
        val edit = Robolectric.buildActivity(Class.forName(started.intent.component!!.className)
            .asSubclass(UpdateCreditDebitActivity::class.java), started.intent).setup().get()
        // act receives the edit layout's root. The tests treat child 0 as the number field, child
        // 1 as update and child 2 as delete.
        act(edit.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        // Waits for the edit screen to finish, so its result code is set before it is forwarded.
        waitUntil { edit.isFinishing }
        ShadowToast.reset()
        // Only the result code is forwarded; the data intent is null.
        shadowOf(activity).receiveResult(started.intent, shadowOf(edit).resultCode, null)
        return started.intent
    }

    @Test
    fun listsStoredMethodsAndAddsANewOne() {
        start()
        // Initial order is the card, then the bank account.
        assertEquals(listOf("Card (Credit) ****1111", "Bank account (Checking) ****6789"), rows())
        assertEquals(PaymentMethodTypeSelectionActivity::class.java.name, add("4242424242424242").component?.className)
        waitUntil { rows().size == 3 }
        // The new method is appended as the third row, and the success toast follows.
        assertEquals("Card (Credit) ****4242", rows()[2])
        assertEquals("Payment method added.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedAddsShowTheFailToastOrTheirDialog() {
        start()
        // The server refuses this number, which gives the fail toast and adds no row.
        add("4242424242424241")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Unable to add the payment method.", ShadowToast.getTextOfLatestToast())

        // This number ends in 1111 like the stored card, so the already-stored dialog appears. It
        // is dismissed so the next latestDialogMessage does not match it.
        add("4111111111111111")
        waitUntil { latestDialogMessage() == activity.getString(R.string.bill_pay_dialog_payment_method_already_stored) }
        ShadowDialog.getLatestDialog().dismiss()

        // A checking number containing letters gets the add-error dialog. After all three refusals
        // the list still has 2 rows.
        add("12ab", CardAcctType.Checking)
        waitUntil { latestDialogMessage() == activity.getString(R.string.bill_pay_dialog_add_payment_method_error) }
        assertEquals(2, rows().size)
    }

    @Test
    fun editUpdatesOrDeletesAndTheListReloads() {
        start()
        // Updates row 0, the credit card, to a number ending 4444. The started intent carries
        // CardAcctType.Credit's ordinal.
        val intent = edit(0) { view ->
            (view.getChildAt(0) as EditText).setText("5555555555554444")
            view.getChildAt(1).performClick()
        }
        assertEquals(UpdateCreditDebitActivity::class.java.name, intent.component?.className)
        assertEquals(CardAcctType.Credit.ordinal, intent.getIntExtra("coop.nisc.android.core.CardAcctType", -1))
        // After the reload the updated card is row 1, so row 0 is now the bank account. The next
        // edit(0) therefore opens UpdateCheckingSavingsActivity.
        waitUntil { rows()[1] == "Card (Credit) ****4444" }
        assertEquals("Payment method updated.", ShadowToast.getTextOfLatestToast())

        // Child 2 deletes the bank account, leaving only the card. The toast uses the plural
        // string with quantity 1.
        assertEquals(UpdateCheckingSavingsActivity::class.java.name, edit(0) { it.getChildAt(2).performClick() }.component?.className)
        waitUntil { rows() == listOf("Card (Credit) ****4444") }
        assertEquals(activity.resources.getQuantityString(R.plurals.bill_pay_toast_payment_methods_deleted_success, 1),
            ShadowToast.getTextOfLatestToast())

        // The server refuses this update, so the fail toast shows and the list is unchanged.
        edit(0) { view ->
            (view.getChildAt(0) as EditText).setText("5555555555554440")
            view.getChildAt(1).performClick()
        }
        assertEquals("Unable to update the payment method.", ShadowToast.getTextOfLatestToast())
        // Finishing with no button returns the default RESULT_CANCELED, which produces no toast
        // and leaves the rows as they were.
        edit(0) { (it.context as Activity).finish() }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Card (Credit) ****4444"), rows())
    }

    @Test
    fun failedLoadShowsDialog300WhoseDismissalFinishes() {
        // A provider is chosen and an email stored, but there is no signIn. The test expects the
        // load to fail and a dialog tagged "300" to appear.
        chooseProvider()
        inject<SharedPreferences>().edit().putString("email", "pat@example.com").commit()
        activity = Robolectric.buildActivity(ManagePaymentMethodsActivity::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("300") != null }
        (activity.supportFragmentManager.findFragmentByTag("300") as MessageDialogFragment).dismiss()
        waitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
