package coop.nisc.android.core.smarthubwifi.server

import javax.inject.Inject

/**
 * App-wide manager of the subscriber's Wi-Fi polled network status. No screen here fetches through it yet;
 * UtilWifi.clearWifiManagers() clears it with the others.
 */
class WIFIPollManager @Inject constructor() : WIFIManager()
