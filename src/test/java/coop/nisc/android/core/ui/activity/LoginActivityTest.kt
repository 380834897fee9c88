/*
 * Checks where LoginActivity sends the user. With no provider chosen, launch starts the automatic
 * coop search. After chooseProvider, the sign-in button leads to Home for a correct password and
 * to ChangePasswordWhileLoggedInActivity for a temporary one. An empty field gets a field error,
 * and a wrong password gets the server's message in the errorDialog fragment. signInWith fills
 * both fields and clicks; tests expecting a server reply then poll with waitUntil before reading
 * started activities or fragments.
 */
package coop.nisc.android.core.ui.activity

import android.widget.EditText
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.application.NiscMobileApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : StandInTest() {

    @Test
    fun launcherWithNoProviderOpensProviderSearch() {
        // Confirms Robolectric built the app's own Application subclass, which the activity under
        // test runs inside.
        assertTrue(RuntimeEnvironment.getApplication() is NiscMobileApplication)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The search is started for a result, so it is read from the for-result queue rather than
        // with nextStartedActivity.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AutomaticCoopSearchActivity::class.java.name, started.intent.component?.className)
    }

    @Test
    fun rightPasswordOpensHome() {
        chooseProvider()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_email).setText("pat@example.com")
        activity.findViewById<EditText>(R.id.login_password).setText("Sunflower#1")
        activity.findViewById<android.view.View>(R.id.login_sign_in).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    private fun signInWith(email: String, password: String): LoginActivity {
        // chooseProvider must run before the activity is built; without it, launch goes to
        // provider search as in the first test.
        chooseProvider()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_email).setText(email)
        activity.findViewById<EditText>(R.id.login_password).setText(password)
        activity.findViewById<android.view.View>(R.id.login_sign_in).performClick()
        // Returns right after the click without waiting, so each caller decides whether and what
        // to wait for.
        return activity
    }

    @Test
    fun emptyFieldShowsFieldErrorAndSignsNobodyIn() {
        val activity = signInWith("pat@example.com", "")
        // Only the empty password gets the required error, and the filled email has none. Nothing
        // is started because validation stops before sign-in.
        assertEquals(activity.getString(R.string.fragment_required), activity.findViewById<EditText>(R.id.login_password).error)
        assertNull(activity.findViewById<EditText>(R.id.login_email).error)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val activity = signInWith("pat@example.com", "wrong")
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("errorDialog")!!
        // The message is read from the dialog fragment's arguments rather than its views, so the
        // assertion does not depend on the dialog being laid out.
        assertEquals("The email or password you entered is incorrect.", dialog.requireArguments().getString("message"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun temporaryPasswordOpensChangePassword() {
        val activity = signInWith("sam@example.com", "Temporary#9")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ChangePasswordWhileLoggedInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
