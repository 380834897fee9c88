/*
 * Checks how HomeActivity behaves when only a provider is chosen compared with when a user is
 * signed in, using the inherited chooseProvider and signIn helpers.
 */
package coop.nisc.android.core.ui.activity

import coop.nisc.android.core.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest : StandInTest() {

    @Test
    fun loggedInScreenWithNobodySignedInOpensLogin() {
        // With a provider chosen but nobody signed in, opening the screen starts LoginActivity and
        // finishes.
        chooseProvider()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedInScreenReadsChosenProvidersSettings() {
        signIn()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Once signed in, both values are read from the chosen provider's settings and
        // configuration.
        assertEquals("5155550100", activity.coopSettings?.helpPhoneNumber)
        assertEquals("Prairie Electric Cooperative", activity.coopConfiguration?.name)
    }
}
