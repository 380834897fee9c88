/*
 * Tests UtilWifi's plain helpers directly, without a Robolectric runner: filtering connected
 * devices by their active and hidden flags, choosing a device's display name, mapping alert
 * severity to a colour, and checking subscriber entitlement.
 */
package coop.nisc.android.core.smarthubwifi.util

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilWifiTest {

    /**
     * One active device with a nickname, one active hidden device with only a host name, and one
     * inactive device whose names are empty.
     */
    private val shown = ConnectedDevice(nickName = "Den TV", hostName = "tv", ipAddr = "10.0.0.2", active = true)
    private val hidden = ConnectedDevice(hostName = "printer", ipAddr = "10.0.0.3", hideDevice = true, active = true)
    private val idle = ConnectedDevice(nickName = "", hostName = "", ipAddr = "10.0.0.4")

    @Test
    fun deviceListsAndNames() {
        val devices = arrayListOf(shown, hidden, idle)
        assertEquals(listOf(shown), UtilWifi.getActiveNonHiddenConnectedDevices(devices))
        assertEquals(listOf(shown, hidden), UtilWifi.getActiveConnectedDevices(devices))
        assertTrue(UtilWifi.getActiveConnectedDevices(null).isEmpty())
        assertEquals(listOf("Den TV", "printer", "10.0.0.4"), devices.map { UtilWifi.getDeviceDisplayName(it) })
    }

    @Test
    fun severityColoursAndEntitlement() {
        // Severity 1 maps to the error colour, 2 and 3 to yellow, and 4 and 0 to green.
        assertEquals(listOf(R.color.error_message, R.color.warning_yellow, R.color.warning_yellow, R.color.ok_green, R.color.ok_green),
            listOf(1, 2, 3, 4, 0).map { UtilWifi.getAlertSeverityColor(it) })
        // True when at least one subscriber has its flag set, and false for a list with none set
        // or for null.
        assertTrue(UtilWifi.entitledSubscribers(listOf(Subscriber("a", false), Subscriber("b", true))))
        assertFalse(UtilWifi.entitledSubscribers(listOf(Subscriber("a", false))))
        assertFalse(UtilWifi.entitledSubscribers(null))
    }
}
