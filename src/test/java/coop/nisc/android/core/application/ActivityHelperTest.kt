package coop.nisc.android.core.application

import android.app.Activity
import android.content.SharedPreferences
import android.view.ViewGroup
import android.widget.ListView
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberSettingsActivity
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
        list.performItemClick(null, 4, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertNull(inject<SharedPreferences>().getString("email", null))
        val e = runCatching { inject<AccountRetrievalModel>().getAccounts(true, false, false, null) }.exceptionOrNull()
        assertEquals(403, (e as DataProviderException).resultCode)
    }

    @Test
    fun changePWFinishesWithOkAndWifiNonMemberLoginOpensNonMemberSettings() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        ActivityHelper(activity).changePW()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)

        val other = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        ActivityHelper(other).wifiNonMemberLogin(listOf(Subscriber("S-1")))
        val intent = shadowOf(other).nextStartedActivity
        assertEquals(NonMemberSettingsActivity::class.java.name, intent.component?.className)
        assertEquals("S-1", intent.getParcelableArrayListExtra<Subscriber>("coop.nisc.android.core.Subscribers")!![0].id)
    }
}
