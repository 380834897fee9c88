package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ContactUsHomeFragment

/**
 * Hosts the provider's contact details.
 */
class ContactUsActivity : BaseSinglePaneActivity(R.string.act_title_contact_us) {
    override fun onCreatePane(): Fragment = ContactUsHomeFragment()
}
