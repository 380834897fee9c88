/*
 * Covers the budget billing screens (about, enrollment details, enroll and unenroll) and the
 * round-up details screen. Each is opened through an explicit intent carrying an account extra and
 * the budgetBillingUserEnrolled flag. Accounts come from AccountRetrievalModel after sign-in,
 * while detail returns the raw JSON in the server's accounts table so tests can inspect or edit
 * it. List rows are inflated through the adapter, and their TagPanel children's tags are compared
 * with AccountAdapter constants. Child screens started for a result are built from the captured
 * intent, and their results are passed back with receiveResult.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.adapter.AccountAdapter.Companion as Tag
import coop.nisc.android.core.ui.fragment.BudgetBillingEnrollFragment
import coop.nisc.android.core.ui.fragment.BudgetBillingUnenrollFragment
import coop.nisc.android.core.ui.widget.TagPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Budget billing (details, enroll/unenroll, about with account rows) and round-up screens. */
@RunWith(RobolectricTestRunner::class)
class EnrollmentActivitiesTest : StandInTest() {

    /**
     * The extra key under which every screen here receives its Account parcel.
     */
    private val key = "coop.nisc.android.core.Account"

    /**
     * Called again after each enroll or unenroll, and the assertions there show it returns the
     * updated detail; first throws if account n is absent.
     */
    private fun account(n: Long): Account = inject<AccountRetrievalModel>().getAccounts(true, false, false, null)
        .accounts!!.first { it.summary.id.acctNbr == n }

    /**
     * Returns the live JsonObject held in the table, so addProperty on it changes what the server
     * answers afterwards.
     */
    private fun detail(n: Long) = server.table("accounts").map { it.asJsonObject }
        .first { it.getAsJsonObject("summary").getAsJsonObject("id").get("acctNbr").asLong == n }.getAsJsonObject("detail")

    /**
     * account stays null for screens that list every account, such as about and the round-up
     * parent.
     */
    private fun <T : AppCompatActivity> open(cls: Class<T>, account: Account? = null, enrolled: Boolean = false): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, account)
            .putExtra("budgetBillingUserEnrolled", enrolled)).setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Waits for the adapter, because rows load asynchronously, and then returns the ListView for
     * further lookups.
     */
    private fun rows(a: Activity): ListView = a.findViewById<ListView>(R.id.pane_list).also { l -> waitUntil { l.adapter != null } }

    /**
     * Inflates row i with no convert view, so its views reflect the adapter's current data.
     */
    private fun row(l: ListView, i: Int): View = l.adapter.getView(i, null, l)

    /**
     * Tags are compared by each TagPanel child's view tag, not by its visible text.
     */
    private fun tags(l: ListView, i: Int) = row(l, i).findViewById<TagPanel>(R.id.tag_panel).children.map { it.tag }.toList()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aboutShowsTextAndAccountRowsThatOpenDetails() {
        signIn()
        val activity = open(BudgetBillingAboutActivity::class.java)
        val list = rows(activity)
        assertEquals("Budget billing spreads your energy costs evenly over the year.", text(activity, R.id.pane_message))
        // Account 1001 is not enrolled and its row is enabled; 1002 is enrolled but not eligible
        // to unenroll, and its row container is disabled.
        assertEquals(listOf(Tag.BUDGET_BILLING_NOT_ENROLLED_TAG), tags(list, 0))
        assertEquals(listOf(Tag.BUDGET_BILLING_ENROLLED_TAG, Tag.BUDGET_BILLING_NOT_ELIGIBLE_UNENROLL_TAG), tags(list, 1))
        assertEquals(listOf(true, false), (0..1).map { row(list, it).findViewById<View>(R.id.account_item_cont).isEnabled })
        assertEquals(listOf("$125.40" to "Jan 5, 2027", "$40.00" to "Jan 12, 2027"), (0..1).map {
            row(list, it).run { findViewById<TextView>(R.id.amount_due).text.toString() to findViewById<TextView>(R.id.due_date).text.toString() }
        })
        list.performItemClick(row(list, 1), 1, 1)
        // Tapping the disabled row starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        list.performItemClick(row(list, 0), 0, 0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BudgetBillingEnrollmentDetailsActivity::class.java.name, started.component?.className)
        assertEquals(1001L, started.getParcelableExtra<Account>(key)!!.summary.id.acctNbr)
        // The read defaults to true, so a false result means false was actually sent.
        assertFalse(started.getBooleanExtra("budgetBillingUserEnrolled", true))
    }

    @Test
    fun detailsOpenEnrollOrUnenrollAndPassResult1300Back() {
        signIn()
        val activity = open(BudgetBillingEnrollmentDetailsActivity::class.java, account(1001))
        assertEquals("Budget Billing", activity.title.toString())
        assertEquals("Pat Rivera", text(activity, R.id.customer_name_number))
        assertEquals("Account: 1001", text(activity, R.id.account_name_number))
        assertTrue(text(activity, R.id.address).startsWith("12 Oak Lane") && text(activity, R.id.budget_billing_description).startsWith("Budget"))
        activity.findViewById<View>(R.id.enrollment_button).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // Enroll starts with request 136. Passing 1300 back makes the details screen finish with
        // that same result.
        assertEquals(BudgetBillingEnrollActivity::class.java.name to 136, started.intent.component?.className to started.requestCode)
        shadowOf(activity).receiveResult(started.intent, 1300, null)
        assertTrue(activity.isFinishing)
        assertEquals(1300, shadowOf(activity).resultCode)

        // Opening with the enrolled flag set turns the button into Unenroll, which starts the
        // unenroll screen; cancel only finishes.
        val enrolled = open(BudgetBillingEnrollmentDetailsActivity::class.java, account(1002), true)
        assertEquals("Unenroll", text(enrolled, R.id.enrollment_button))
        enrolled.findViewById<View>(R.id.enrollment_button).performClick()
        assertEquals(BudgetBillingUnenrollActivity::class.java.name, shadowOf(enrolled).nextStartedActivityForResult.intent.component?.className)
        enrolled.findViewById<View>(R.id.cancel_button).performClick()
        assertTrue(enrolled.isFinishing)
    }

    @Test
    fun detailsWithoutAConfiguredDescriptionShowNone() {
        // Removing the description setting leaves the description text empty, with no fallback
        // text.
        server.table("providers")[0].asJsonObject.getAsJsonObject("configuration").getAsJsonObject("settings")
            .remove("budgetBillingScreenDescription")
        signIn()
        assertEquals("", text(open(BudgetBillingEnrollmentDetailsActivity::class.java, account(1001)), R.id.budget_billing_description))
    }

    /** Confirms on the screen for account n; the activity and the dialog tagged tag, after its dismissal. */
    private fun confirm(cls: Class<out AppCompatActivity>, n: Long, tag: String): Pair<AppCompatActivity, DialogFragment> {
        val activity = open(cls, account(n))
        activity.findViewById<View>(R.id.pane_primary).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag(tag) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        // Dismissing and then idling lets the dismissal's follow-up run, such as finishing with a
        // result.
        dialog.dismiss()
        idle()
        return activity to dialog
    }

    @Test
    fun enrollAndUnenrollChangeTheAccountAndReturn1300RefusalShowsMessage() {
        signIn()
        // 1001 is enrolled and then unenrolled in order, so each step starts from the other state,
        // and the enrolled flag afterwards matches the screen used.
        for ((cls, tag) in listOf(BudgetBillingEnrollActivity::class.java to BudgetBillingEnrollFragment.ENROLL_SUCCESS,
                BudgetBillingUnenrollActivity::class.java to BudgetBillingUnenrollFragment.UNENROLL_SUCCESS)) {
            val activity = confirm(cls, 1001, tag).first
            assertTrue(activity.isFinishing)
            assertEquals(1300, shadowOf(activity).resultCode)
            assertEquals(cls == BudgetBillingEnrollActivity::class.java, account(1001).detail.budgetBillingEnrolled)
        }
        // 1002 may not leave budget billing, so the refusal shows the error message, the result
        // stays RESULT_CANCELED and the account stays enrolled.
        val (activity, dialog) = confirm(BudgetBillingUnenrollActivity::class.java, 1002, "errorDialog")
        assertEquals("Account 1002 may not leave budget billing now.", dialog.requireArguments().getString("message"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(account(1002).detail.budgetBillingEnrolled)
    }

    @Test
    fun htmlTitleFromSettingsOnAllFourScreens() {
        // The title setting holds HTML markup; the screens show it as styled text, so toString
        // yields the characters without the tags.
        server.table("providers").map { it.asJsonObject }.first { it.get("domain").asString == "prairie" }
            .getAsJsonObject("configuration").getAsJsonObject("settings").addProperty("budgetBillingScreenTitle", "<b>Even</b> Pay")
        signIn()
        for (cls in listOf(BudgetBillingAboutActivity::class.java, BudgetBillingEnrollmentDetailsActivity::class.java,
                BudgetBillingEnrollActivity::class.java, BudgetBillingUnenrollActivity::class.java)) {
            assertEquals("Even Pay", open(cls, account(1001)).title.toString())
        }
    }

    /** Taps round-up row i; the account's screen started for request 134, and its intent. */
    private fun openRoundUp(parent: Activity, list: ListView, i: Int): Pair<RoundUpEnrollmentDetailsActivity, Intent> {
        list.performItemClick(row(list, i), i, i.toLong())
        val started = shadowOf(parent).nextStartedActivityForResult
        assertEquals(134, started.requestCode)
        // The child is built from the captured intent so that its result can later be passed back
        // to the parent by hand.
        return Robolectric.buildActivity(RoundUpEnrollmentDetailsActivity::class.java, started.intent).setup().get() to started.intent
    }

    @Test
    fun roundUpConfirmedUnenrollReturns1200ThroughRequest134() {
        signIn()
        val parent = open(RoundUpEnrollmentDetailsActivity::class.java)
        val list = rows(parent)
        assertEquals("Operation Round Up", parent.title.toString())
        assertEquals(listOf(Tag.ROUND_UP_ENROLLED_TAG), tags(list, 0))
        // The enrolled row carries a message view with the configured round-up text.
        assertEquals("Bills round up to the next dollar.", row(list, 0).findViewById<TextView>(R.id.message).text.toString())
        assertEquals(listOf(Tag.ROUND_UP_NOT_ENROLLED_TAG), tags(list, 1))
        val (child, intent) = openRoundUp(parent, list, 0)
        assertEquals("Account 1001 is enrolled in Operation Round Up.", text(child, R.id.pane_message))
        child.findViewById<View>(R.id.pane_primary).performClick()
        idle()
        val dialog = child.supportFragmentManager.findFragmentByTag("roundUpUnenroll") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { child.isFinishing }
        assertEquals(1200, shadowOf(child).resultCode)
        assertFalse(detail(1001).get("roundUpEnrolled").asBoolean)
        // Passing 1200 back makes the parent finish with the same code, as with budget billing.
        shadowOf(parent).receiveResult(intent, 1200, null)
        assertTrue(parent.isFinishing)
        assertEquals(1200, shadowOf(parent).resultCode)
    }

    @Test
    fun roundUpEligibleAccountEnrollsOtherClassCodeIsNotEligible() {
        signIn()
        var parent = open(RoundUpEnrollmentDetailsActivity::class.java)
        val child = openRoundUp(parent, rows(parent), 1).first
        // Enrolling the eligible account finishes without any dialog being answered, unlike
        // unenrolling.
        child.findViewById<View>(R.id.pane_primary).performClick()
        waitUntil { child.isFinishing }
        assertEquals(1200, shadowOf(child).resultCode)
        assertTrue(detail(1002).get("roundUpEnrolled").asBoolean)

        // Resetting enrollment and setting class code IRR leaves 1002 with only the not-eligible
        // tag, and its screen hides the primary button.
        detail(1002).addProperty("roundUpEnrolled", false)
        detail(1002).addProperty("classCode", "IRR")
        parent = open(RoundUpEnrollmentDetailsActivity::class.java)
        val list = rows(parent)
        assertEquals(listOf(Tag.ROUND_UP_NOT_ELIGIBLE_TAG), tags(list, 1))
        assertEquals(View.GONE, openRoundUp(parent, list, 1).first.findViewById<View>(R.id.pane_primary).visibility)
    }
}
