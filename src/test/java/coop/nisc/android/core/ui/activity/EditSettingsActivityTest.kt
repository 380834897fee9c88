/*
 * Checks that EditSettingsActivity picks its settings fragment and result code from the currentTab
 * value inside the notificationInfo bundle, and that saving a flipped switch reaches
 * NotificationProvider. saveFlipped reads the provider's stored value and waits until loading ends
 * and the switch shows that value. It then flips the switch, saves, and dismisses the success
 * dialog through the inherited pressSettingsDialog.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.server.provider.NotificationProvider
import coop.nisc.android.core.ui.fragment.EditAdvancedSettingsFragment
import coop.nisc.android.core.ui.fragment.EditCondensedSettingsFragment
import coop.nisc.android.core.ui.fragment.EditPaymentReminderSettingsFragment
import coop.nisc.android.core.ui.fragment.EditPowerUsageFragment
import coop.nisc.android.core.ui.fragment.EditPrepaidBalanceSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditSettingsActivityTest : StandInTest() {

    /** Opens the screen for the tab, flips the loaded setting, saves and dismisses the success dialog. */
    private fun saveFlipped(currentTab: String, pane: Class<*>, dialogTag: String, result: Int) {
        val intent = Intent().putExtra("notificationInfo", Bundle().apply { putString("currentTab", currentTab) })
        val activity = Robolectric.buildActivity(EditSettingsActivity::class.java, intent).setup().get()
        assertEquals(pane, activity.supportFragmentManager.findFragmentByTag(BaseSinglePaneActivity.FRAGMENT_TAG)!!.javaClass)
        val toggle = activity.findViewById<Switch>(R.id.pane_switch)
        val provider = inject<NotificationProvider>()
        val enabled = provider.isNotificationEnabled(currentTab)
        // Waiting for both conditions ensures the loaded value has been applied, so the flip below
        // starts from the stored state rather than being overwritten by it.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("loadingDialog") == null && toggle.isChecked == enabled }
        toggle.isChecked = !toggle.isChecked
        activity.findViewById<View>(R.id.pane_primary).performClick()
        pressSettingsDialog(activity, dialogTag)
        assertEquals(result, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // Afterwards the provider reports the flipped value, so the change was actually saved.
        assertEquals(toggle.isChecked, provider.isNotificationEnabled(currentTab))
    }

    @Test
    fun paymentReminderSavesAndReturns1001() {
        signIn()
        saveFlipped("paymentReminder", EditPaymentReminderSettingsFragment::class.java, EditPaymentReminderSettingsFragment.TAG, 1001)
    }

    @Test
    fun eachTabPicksItsPaneAndResult() {
        signIn()
        // One signed-in session serves all four tabs; condensed and advanced both return result
        // 1000.
        saveFlipped("prepaid", EditPrepaidBalanceSettingsFragment::class.java, EditPrepaidBalanceSettingsFragment.TAG, 1002)
        saveFlipped("powerUsage", EditPowerUsageFragment::class.java, "EditPowerUsageFragment", 1003)
        saveFlipped("condensedMode", EditCondensedSettingsFragment::class.java, "editCondensedSettings", 1000)
        saveFlipped("advancedMode", EditAdvancedSettingsFragment::class.java, "editAdvancedSettings", 1000)
    }
}
