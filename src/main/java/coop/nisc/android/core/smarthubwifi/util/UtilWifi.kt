/*
 * Stateless helpers for the Smart Wi-Fi screens, all in the companion object so they are called
 * without an instance. They filter connected-device lists by active and hidden state, pick the
 * label a device is shown under, map an alert severity to a color resource and check whether any
 * subscriber is entitled. The list filters build a new list and leave the input untouched, and
 * they treat a null input as empty. clearWifiManagers looks up each Wi-Fi manager through the
 * shared SmartHubToothpick injector and calls clear on it.
 */
package coop.nisc.android.core.smarthubwifi.util

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.smarthubwifi.server.WIFIPollManager
import coop.nisc.android.core.smarthubwifi.server.WIFIRebootManager
import coop.nisc.android.core.smarthubwifi.server.WIFISettingsManager
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestManager
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateConnectedDevicesManager

class UtilWifi {
    companion object {
        val DEFAULT_REFRESH_TIME = 3587000L

        /**
         * Returns list of active non-hidden devices.
         */
        fun getActiveNonHiddenConnectedDevices(
            connectedDevices: ArrayList<ConnectedDevice>?,
        ): ArrayList<ConnectedDevice> {
            // A new list is built even when the input is null, so callers always get a non-null
            // list, possibly empty, in the same order as the input.
            val list = ArrayList<ConnectedDevice>()
            if (connectedDevices != null) {
                for (device in connectedDevices) {
                    // Both conditions must hold, so a device that shouldShowAsActive but has
                    // hideDevice set is left out.
                    if (device.shouldShowAsActive() && !device.hideDevice) {
                        list.add(device)
                    }
                }
            }
            return list
        }

        /**
         * Returns list of active devices, including any that are hidden.
         */
        fun getActiveConnectedDevices(
            connectedDevices: ArrayList<ConnectedDevice>?,
        ): ArrayList<ConnectedDevice> {
            val list = ArrayList<ConnectedDevice>()
            if (connectedDevices != null) {
                for (device in connectedDevices) {
                    // Unlike getActiveNonHiddenConnectedDevices, hideDevice is not checked here,
                    // so hidden active devices are kept.
                    if (device.shouldShowAsActive()) {
                        list.add(device)
                    }
                }
            }
            return list
        }

        /**
         * Returns how the device should be displayed in the UI.
         *
         * @param connectedDevice
         * @return device name UI should display
         */
        fun getDeviceDisplayName(connectedDevice: ConnectedDevice): String {
            // Fallback chain is nickName, then hostName, then ipAddr, and an empty string counts
            // as missing. For example, nickName "" with hostName "laptop" gives "laptop". ipAddr
            // is returned with no check of its own.
            return if (!connectedDevice.nickName.isNullOrEmpty()) {
                connectedDevice.nickName
            } else {
                if (!connectedDevice.hostName.isNullOrEmpty()) {
                    connectedDevice.hostName
                } else {
                    connectedDevice.ipAddr
                }
            }
        }

        fun getAlertSeverityColor(alertSeverity: Int): Int {
            // Returns a color resource id, not a resolved color. Severity 1 maps to the error
            // color, 2 and 3 to the yellow warning, and 4 or any other value, including 0 or a
            // negative number, to green.
            return when (alertSeverity) {
                1 -> R.color.error_message
                2 -> R.color.warning_yellow
                3 -> R.color.warning_yellow
                4 -> R.color.ok_green
                else -> R.color.ok_green
            }
        }

        /**
         * Checks if subscribers are entitled to the Smart Wi-Fi feature
         *
         * @param wifiSubscribers       List of Wi-Fi Subscribers
         * @return True if at least one subscriber is entitled to Smart wifi, false otherwise
         */
        fun entitledSubscribers(wifiSubscribers: List<Subscriber>?): Boolean {
            var entitled = false
            if (wifiSubscribers != null) {
                // Stops at the first subscriber with customerManageableDevices set. A null or
                // empty list gives false.
                for (subscriber in wifiSubscribers) {
                    if (subscriber.customerManageableDevices) {
                        entitled = true
                        break
                    }
                }
            }
            return entitled
        }

        /**
         * Clears all Wi-Fi managers
         */
        fun clearWifiManagers() {
            // Each manager instance is whatever the injector currently provides, and each one is
            // cleared in turn in this fixed order.
            val injector = SmartHubToothpick.getInjector()
            val operationManager: WIFIOperationManager = injector.getInstance(WIFIOperationManager::class.java)
            operationManager.clear()
            val speedTestManager: WIFISpeedTestManager = injector.getInstance(WIFISpeedTestManager::class.java)
            speedTestManager.clear()
            val pollManager: WIFIPollManager = injector.getInstance(WIFIPollManager::class.java)
            pollManager.clear()
            val settingsManager: WIFISettingsManager = injector.getInstance(WIFISettingsManager::class.java)
            settingsManager.clear()
            val alertManager: WIFIAlertManager = injector.getInstance(WIFIAlertManager::class.java)
            alertManager.clear()
            val rebootManager: WIFIRebootManager = injector.getInstance(WIFIRebootManager::class.java)
            rebootManager.clear()
            val updateConnectedDevicesManager: WIFIUpdateConnectedDevicesManager = injector.getInstance(WIFIUpdateConnectedDevicesManager::class.java)
            updateConnectedDevicesManager.clear()
        }
    }
}
