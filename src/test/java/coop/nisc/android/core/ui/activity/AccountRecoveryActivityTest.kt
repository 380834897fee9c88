/*
 * Tests the account recovery screen. recover selects a provider, opens the password or email tab,
 * optionally picks a service type, fills the account number, name and email, and presses continue.
 * A successful look-up starts a security-question screen, which column reads by child position:
 * question, answer, a third view, then the submit button. A failed look-up adds an "errorDialog"
 * fragment, and its title and message arguments are compared with string resources.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.provider.LoginProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountRecoveryActivityTest : StandInTest() {

    /**
     * The defaults recover a password for "prairie" and leave the service type spinner untouched
     * when system is 0.
     */
    private fun recover(account: String, name: String, email: String? = null, tab: String = "recoverPassword",
                        domain: String = "prairie", system: Int = 0): AccountRecoveryActivity {
        chooseProvider(domain)
        val activity = Robolectric.buildActivity(AccountRecoveryActivity::class.java).setup().get()
        activity.findViewById<TabHost>(android.R.id.tabhost).setCurrentTabByTag(tab)
        if (system > 0) activity.findViewById<Spinner>(R.id.service_type_spinner).setSelection(system)
        // A null value skips that field, so the email tab's call leaves the email blank.
        mapOf(R.id.registration_account_number to account, R.id.registration_name to name, R.id.registration_email to email)
            .forEach { (id, text) -> text?.let { activity.findViewById<FloatingEditText>(id).editText.setText(it) } }
        activity.findViewById<View>(R.id.registration_continue).performClick()
        return activity
    }

    private fun started(activity: FragmentActivity): Intent {
        // Waits for a started intent, then consumes it so the next call sees the following one.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun errorDialog(activity: FragmentActivity): Pair<String?, String?> {
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        // Reads the dialog fragment's arguments rather than its views, so the check does not
        // depend on the dialog being drawn.
        val args = activity.supportFragmentManager.findFragmentByTag("errorDialog")!!.requireArguments()
        return args.getString("title") to args.getString("message")
    }

    private fun column(intent: Intent, type: Class<out BaseActivity>, answer: String): ViewGroup {
        // The first child of the content view is the screen's column, and child 0 must carry the
        // expected security question.
        val column = Robolectric.buildActivity(type, intent).setup().get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("What was the name of your first pet?", (column.getChildAt(0) as TextView).text)
        (column.getChildAt(1) as EditText).setText(answer)
        return column
    }

    @Test
    fun passwordRecoveryAnswersTheQuestionAndSetsANewPassword() {
        val activity = recover("1001", "Rivera", "pat@example.com")
        val intent = started(activity)
        assertEquals(RetrievePasswordSecurityActivity::class.java.name, intent.component?.className)
        assertEquals(activity.getString(R.string.account_recovery_title), intent.getStringExtra("coop.nisc.android.core.Title"))
        assertTrue(activity.isFinishing)
        val column = column(intent, RetrievePasswordSecurityActivity::class.java, "rex")
        (column.getChildAt(2) as EditText).setText("Bluebird#22")
        column.getChildAt(3).performClick()
        val review = Robolectric.buildActivity(RegistrationReviewActivity::class.java, started(column.context as FragmentActivity)).setup().get()
        review.findViewById<View>(R.id.pane_primary).performClick()
        // The confirmation alert shows that the change finished. The following login with the new
        // password returning "SUCCESS" proves the server stored it.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("SUCCESS", inject<LoginProvider>().login("pat@example.com", "Bluebird#22").status)
    }

    @Test
    fun emailRecoveryShowsTheEmailOnlyForRightAnswers() {
        val intent = started(recover("1003", "Lee", tab = "recoverEmail"))
        assertEquals(RetrieveEmailActivity::class.java.name, intent.component?.className)
        // "Rex" is wrong for account 1003, so an error follows; "Milo" is accepted and reveals the
        // email in child 2.
        val column = column(intent, RetrieveEmailActivity::class.java, "Rex")
        column.getChildAt(3).performClick()
        assertEquals("The answers to the security questions are incorrect.", errorDialog(column.context as FragmentActivity).second)
        (column.getChildAt(1) as EditText).setText("Milo")
        column.getChildAt(3).performClick()
        val shown = column.getChildAt(2) as TextView
        waitUntil { shown.visibility == View.VISIBLE }
        // Only the end is checked because the shown text has other text before the email.
        assertTrue(shown.text.endsWith("sam@example.com"))
    }

    @Test
    fun eachLookUpOutcomeShowsItsErrorDialog() {
        val notFound = "registration_dialog_msg_registration_account_not_found"
        val taken = "registration_dialog_msg_account_already_registered"
        // Each row holds account, name, email, message resource name and title resource name. For
        // example, 1001 with the name "Smith" gives the not-found pair, while 1001 with "Rivera"
        // and another email gives the already-registered pair.
        listOf(listOf("1003", "Lee", "sam@example.com", "login_exception_msg_recover_password_already_same", "${notFound}_title"),
            listOf("1004", "Morgan", "a@example.com", "registration_dialog_msg_registration_account_not_registered", "${notFound}_title"),
            listOf("1001", "Smith", "pat@example.com", notFound, "${notFound}_title"),
            listOf("1001", "Rivera", "other@example.com", taken, "${taken}_title")
        ).forEach { (account, name, email, message, title) ->
            val activity = recover(account, name, email)
            // Resolves a string resource by its name; getIdentifier returns 0 for an unknown name,
            // and getString then throws.
            val string = { n: String -> activity.getString(activity.resources.getIdentifier(n, "string", activity.packageName)) }
            assertEquals(string(title) to string(message), errorDialog(activity))
        }
        val activity = Robolectric.buildActivity(AccountRecoveryActivity::class.java).setup().get()
        // verifyFailed is called directly with a 403 error to check the message shown for that
        // status.
        activity.verifyFailed(DataProviderException("hidden", 403), false)
        assertEquals(activity.getString(R.string.login_dialog_msg_retrieve_email_error), errorDialog(activity).second)
    }

    @Test
    fun invalidFieldsAreMarkedAndCancelFinishes() {
        // The dash in the account number, the empty name and the malformed email must each put an
        // error on its field, and no screen may start.
        val activity = recover("12-3", "", "not-an-email")
        listOf(R.id.registration_account_number, R.id.registration_name, R.id.registration_email)
            .forEach { assertTrue(activity.findViewById<FloatingEditText>(it).error != null) }
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        activity.findViewById<View>(R.id.registration_cancel).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun utilityAndTelecomProviderNeedsAServiceType() {
        // Without a service type chosen for "rivervalley", the spinner's error message is visible;
        // choosing position 2 carries SystemOfRecord.UTILITY in the started Registration.
        val activity = recover("1001", "Rivera", "pat@example.com", domain = "rivervalley")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.spinner_error_message).visibility)
        val intent = started(recover("1001", "Rivera", "pat@example.com", domain = "rivervalley", system = 2))
        assertEquals(SystemOfRecord.UTILITY, intent.getParcelableExtra<Registration>("coop.nisc.android.core.Registration")!!.systemOfRecord)
    }

    @Test
    fun missingProviderEndsWithConfigurationError() {
        // No provider is chosen in this test, so the screen shows the configuration error toast
        // and finishes.
        val activity = Robolectric.buildActivity(AccountRecoveryActivity::class.java).setup().get()
        waitUntil { activity.isFinishing }
        assertEquals(activity.getString(R.string.generic_toast_msg_config_error), ShadowToast.getTextOfLatestToast())
    }
}
