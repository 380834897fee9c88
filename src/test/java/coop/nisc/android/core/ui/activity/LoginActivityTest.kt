package coop.nisc.android.core.ui.activity

import coop.nisc.android.core.application.NiscMobileApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun launcherWithNoProviderOpensProviderSearch() {
        assertTrue(RuntimeEnvironment.getApplication() is NiscMobileApplication)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AutomaticCoopSearchActivity::class.java.name, started.intent.component?.className)
    }
}
