package coop.nisc.android.core.smarthubwifi.ui.activity

import coop.nisc.android.core.ui.activity.SimpleWebViewActivity

/**
 * The web page screen of the Wi-Fi non-member settings. Takes the same title and URI extras as
 * SimpleWebViewActivity, which needs no SmartHub sign-in.
 */
class NonMemberWebViewActivity : SimpleWebViewActivity()
