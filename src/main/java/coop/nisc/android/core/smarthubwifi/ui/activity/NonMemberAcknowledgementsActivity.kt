package coop.nisc.android.core.smarthubwifi.ui.activity

import android.os.Bundle

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.BaseActivity

/**
 * Lists the open-source libraries the app uses, with their licences.
 */
class NonMemberAcknowledgementsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
        setTitle(R.string.wifi_acknowledgements_title)
        setContentView(R.layout.non_member_acknowledgements)
    }
}
