/*
 * Tests the change-password screen for a signed-in user. change() fills the current, new and
 * confirm fields and taps primary, then the helpers wait for either the error dialog fragment or
 * the success AlertDialog. errorMessage dismisses the dialog and flushes pending transactions, so
 * a later attempt in the same test can show a fresh errorDialog. A login response extra turns the
 * screen into a forced change that signs in afterwards. A settings title extra makes back keep the
 * session.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.*
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.server.provider.LoginProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChangePasswordWhileLoggedInActivityTest : StandInTest() {

    /**
     * The extras lambda is applied to an explicit intent, so each test can add a login response or
     * title before setup.
     */
    private fun open(extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(ChangePasswordWhileLoggedInActivity::class.java,
        Intent(getApplication(), ChangePasswordWhileLoggedInActivity::class.java).apply(extras)).setup()

    private fun change(activity: Activity, current: String, new: String) {
        listOf(R.id.pane_input_1 to current, R.id.pane_input_2 to new, R.id.pane_input_3 to new)
            .forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.findViewById<View>(R.id.pane_primary).performClick()
    }

    /**
     * The message is read from the fragment's arguments after dismissal; the arguments stay on the
     * fragment object.
     */
    private fun errorMessage(activity: ChangePasswordWhileLoggedInActivity): String? {
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment
        // Dismissing and then executing pending transactions removes the tag immediately, so the
        // next wait cannot find this stale dialog.
        dialog.dismiss()
        activity.supportFragmentManager.executePendingTransactions()
        return dialog.requireArguments().getString("message")
    }

    private fun pressOkOnSuccess() {
        val changed = getApplication().getString(R.string.password_dialog_msg_password_changed)
        // The success dialog is found through ShadowDialog's latest dialog and matched by its
        // message text.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() == changed }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work posted by the OK click, including setting the result and finishing.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun changeFollowsTheRulesAndFinishes() {
        signIn()
        val activity = open().get()
        assertTrue(activity.findViewById<TextView>(R.id.pane_message).text.contains("8 to 20 characters"))
        change(activity, "Sunflower#1", "Bluebird#22")
        pressOkOnSuccess()
        assertNull(shadowOf(activity).getDialogById(42))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // Logging in with the new password through LoginProvider shows that the server stored it.
        assertEquals("SUCCESS", inject<LoginProvider>().login("pat@example.com", "Bluebird#22").status)
    }

    @Test
    fun forcedChangeShowsReasonOnceThenSignsIn() {
        signIn("sam@example.com", "Temporary#9")
        val controller = open { putExtra("coop.nisc.android.core.loginResponse", LoginResponse("TEMPORARY_PASSWORD", UserDetails("sam@example.com"))) }
        // The reason dialog appears after idling. It is dismissed before recreate, and the check
        // below confirms it does not come back after recreation.
        shadowOf(Looper.getMainLooper()).idle()
        (controller.get().supportFragmentManager.findFragmentByTag("reasonDialog") as DialogFragment).dismiss()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertNull(activity.supportFragmentManager.findFragmentByTag("reasonDialog"))
        change(activity, "Temporary#9", "Bluebird#22")
        pressOkOnSuccess()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun serverRefusalsAndEachResultCodeShowTheirMessage() {
        signIn()
        val activity = open().get()
        change(activity, "Wrong#1", "Bluebird#22")
        assertEquals(activity.getString(R.string.password_dialog_msg_change_password_invalid), errorMessage(activity))
        change(activity, "Sunflower#1", "Sunflower#1")
        assertEquals(activity.getString(R.string.password_dialog_msg_change_password_error), errorMessage(activity))
        // A new password with no uppercase letter is refused, and the server's rule message is
        // shown exactly as sent.
        change(activity, "Sunflower#1", "bluebird#22")
        assertEquals("The password needs at least 1 uppercase letters.", errorMessage(activity))
        // Each result code is passed straight to changePWFailed. 404 maps to the two-factor
        // message, while 500 and 59 share the generic login error.
        mapOf(43 to R.string.password_dialog_msg_change_password_missing_fields,
            44 to R.string.password_dialog_msg_change_password_same_question,
            48 to R.string.password_dialog_msg_change_password_validation_error,
            404 to R.string.password_dialog_msg_change_password_validation_error_two_factor,
            500 to R.string.login_dialog_msg_login_error, 59 to R.string.login_dialog_msg_login_error).forEach { (code, message) ->
            activity.changePWFailed(DataProviderException("own", code))
            assertEquals(activity.getString(message), errorMessage(activity))
        }
        // One of the failures in the loop starts LoginActivity, which is the next started activity
        // checked here.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun backFromSettingsKeepsTheSessionOtherwiseClearsIt() {
        signIn()
        // With the settings title extra, back keeps the saved email; without it, back clears the
        // email to the empty default.
        open { putExtra("coop.nisc.android.core.Title", getApplication().getString(R.string.settings_title)) }.get().onBackPressed()
        assertEquals("pat@example.com", inject<SharedPreferences>().getString("email", ""))
        open().get().onBackPressed()
        assertEquals("", inject<SharedPreferences>().getString("email", ""))
    }
}
