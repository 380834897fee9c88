package coop.nisc.android.core.smarthubwifi.server

import javax.inject.Inject

/**
 * App-wide manager of the subscriber's Wi-Fi network settings. No screen here fetches through it yet;
 * UtilWifi.clearWifiManagers() clears it with the others.
 */
class WIFISettingsManager @Inject constructor() : WIFIManager()
