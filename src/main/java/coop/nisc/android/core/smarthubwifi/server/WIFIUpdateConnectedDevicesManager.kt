package coop.nisc.android.core.smarthubwifi.server

import javax.inject.Inject

/**
 * App-wide manager of the subscriber's Wi-Fi connected-device updates. No screen here fetches through it yet;
 * UtilWifi.clearWifiManagers() clears it with the others.
 */
class WIFIUpdateConnectedDevicesManager @Inject constructor() : WIFIManager()
