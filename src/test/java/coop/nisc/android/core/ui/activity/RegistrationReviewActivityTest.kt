/*
 * Tests the registration review screen. The review helper builds a Registration and a titled
 * intent, checks that the title and the e-mail in the pane message are shown, and optionally
 * presses the primary button to submit. The dialog that follows is then checked: which success
 * text appears depends on whether a password was set and whether the user is authenticated, and
 * failures show either the server's text or a generic error. Confirming a successful registration
 * made while signed out opens the sign-in screen with the back stack cleared.
 */
package coop.nisc.android.core.ui.activity

import android.content.*
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.provider.LoginProvider
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RegistrationReviewActivityTest : StandInTest() {

    /**
     * chooseProvider() runs first, so every review uses the same provider selection. With submit
     * true, the method returns only after an AlertDialog is showing. With submit false, no request
     * is sent, which lets a test press cancel instead.
     */
    private fun review(password: String?, authenticated: Boolean = false, submit: Boolean = true): RegistrationReviewActivity {
        chooseProvider()
        val registration = Registration().apply {
            accountNumber = "1004"; lastName = "Morgan"; emailAddress = "alex@example.com"; this.password = password
        }
        val intent = Intent(getApplication(), RegistrationReviewActivity::class.java)
            .putExtra("coop.nisc.android.core.Registration", registration)
            .putExtra("coop.nisc.android.core.Title", "Review")
            .putExtra("coop.nisc.android.core.isAuthenticated", authenticated)
        val activity = Robolectric.buildActivity(RegistrationReviewActivity::class.java, intent).setup().get()
        assertEquals("Review", activity.title)
        assertTrue(activity.findViewById<TextView>(R.id.pane_message).text.contains("alex@example.com"))
        if (submit) {
            activity.findViewById<View>(R.id.pane_primary).performClick()
            waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        }
        return activity
    }

    /**
     * Reads the platform message view of whichever dialog was shown most recently.
     */
    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun pressOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs whatever the click posted, such as starting an activity or
        // finishing, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registrationWithPasswordCompletesAndOpensSignIn() {
        val activity = review("Maple#2024")
        assertEquals(activity.getString(R.string.registration_dialog_msg_registration_successful_while_unathenticated), message())
        pressOk()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component?.className)
        // FLAG_ACTIVITY_CLEAR_TOP is tested by masking the flags, because other flags may be set
        // alongside it.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // Logging in with the same e-mail and password through the injected LoginProvider checks
        // that the submitted registration was kept along with its password.
        assertEquals("SUCCESS", inject<LoginProvider>().login("alex@example.com", "Maple#2024").status)
    }

    @Test
    fun completeDialogDependsOnPasswordAndAuthentication() {
        // With no password, the generic "registration complete" text is expected, whatever the
        // authentication state.
        review(null)
        assertEquals(getApplication().getString(R.string.registration_dialog_msg_registration_complete), message())
        // The environment is stopped and started again so that the second review begins without
        // the first registration in place.
        stopStandIn(); startStandIn()
        val activity = review("Maple#2024", authenticated = true)
        assertEquals(activity.getString(R.string.registration_dialog_msg_registration_successful_while_authenticated), message())
    }

    @Test
    fun failureShowsServerMessageOrGenericFor403AndCancelFinishes() {
        val cancelled = review("Maple#2024", submit = false)
        // Pressing the secondary button before submitting finishes the screen without any dialog.
        cancelled.findViewById<View>(R.id.pane_secondary).performClick()
        assertTrue(cancelled.isFinishing)
        val activity = review("weak")
        // A weak password makes the dialog show the server's own message word for word.
        assertEquals("The password needs at least 8 characters.", message())
        pressOk()
        assertTrue(activity.isFinishing)
        // registerFailed is called directly with status 403. The expected text is the generic
        // login error, not the exception's message.
        activity.registerFailed(DataProviderException("hidden", 403))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.login_dialog_msg_login_error), message())
    }

}
