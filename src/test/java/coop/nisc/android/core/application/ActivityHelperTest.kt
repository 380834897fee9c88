package coop.nisc.android.core.application

import android.content.SharedPreferences
import android.view.ViewGroup
import android.widget.ListView
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.LoginActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityHelperTest : StandInTest() {

    @Test
    fun logoutFromSettingsForgetsUserAndSessionAndOpensLogin() {
        signIn()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Row 4 of the settings list is the one whose click logs out.
        list.performItemClick(null, 4, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertNull(inject<SharedPreferences>().getString("email", null))
        // A forced fetch has to reach the server, so its 403 shows the session itself ended, not
        // only the local state.
        val e = runCatching { inject<AccountRetrievalModel>().getAccounts(true, false, false, null) }.exceptionOrNull()
        assertEquals(403, (e as DataProviderException).resultCode)
    }
}
