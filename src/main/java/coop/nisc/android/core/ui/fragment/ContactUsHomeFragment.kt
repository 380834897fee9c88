/*
 * Fills the contact screen from the coop configuration and turns the phone and email fields into
 * actions. The name, the first address with type 2, the help phone and the help email are shown,
 * and each missing item is hidden. Tapping the phone opens the dialer when an app can handle it
 * and shows an error dialog otherwise. Tapping the email opens a chooser for a plain-text message.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilAddress
import coop.nisc.android.core.util.UtilString

class ContactUsHomeFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_contact_us_home, container, false)

        val coopName: TextView = view.findViewById(R.id.coop_name)
        val coopAddress: TextView = view.findViewById(R.id.coop_address)
        val phoneNumber: TextView = view.findViewById(R.id.phone_number)
        val email: TextView = view.findViewById(R.id.email)

        val coopConfig = coopConfiguration
        // Only the first match is used. With no match, or a null list, the address view is hidden.
        val addressFilterResult = coopConfig.addressList.orEmpty().filter { it.addressType == 2 }
        val mailingAddress = if (addressFilterResult.isNotEmpty()) addressFilterResult[0] else null

        coopName.text = coopConfig.name

        if (mailingAddress != null) {
            coopAddress.text = UtilAddress.buildAddress(mailingAddress)
        } else {
            coopAddress.visibility = View.GONE
        }

        // Only null hides the field. An empty string leaves it visible, and the click handlers
        // below then have to handle that case.
        if (coopConfig.settings.helpPhoneNumber == null) {
            phoneNumber.visibility = View.GONE
        } else {
            phoneNumber.text = coopConfig.settings.helpPhoneNumber
        }

        if (coopConfig.settings.helpEmail == null) {
            email.visibility = View.GONE
        } else {
            email.text = coopConfig.settings.helpEmail
        }

        phoneNumber.setOnClickListener {
            // The number is read again when tapped, so an empty value makes the tap do nothing.
            val phone = coopConfig.settings.helpPhoneNumber
            if (!UtilString.isNullOrEmpty(phone)) {
                val packageManager = activity!!.packageManager

                @Suppress("NAME_SHADOWING") val phone = UtilString.formatPhoneNumber(phone)
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                // Asking the package manager first avoids starting an intent that no app can
                // handle, for example on a device with no dialer.
                val list = packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )

                // The error message places the formatted number into the token in the string
                // resource.
                if (list.size < 1) {
                    (activity as BaseActivity).showMessageDialog(
                        getString(R.string.contact_dialog_title_error_phone_not_supported),
                        UtilString.replaceTokensInText(
                            getString(R.string.contact_dialog_msg_error_phone_not_supported),
                            phone
                        ),
                        false,
                        "errorDialog"
                    )
                } else {
                    startActivity(intent)
                }
            }
        }

        email.setOnClickListener {
            val emailAddress = coopConfig.settings.helpEmail
            // Reached when the address is an empty string, because only null hides the field.
            if (UtilString.isNullOrEmpty(emailAddress)) {
                Toast.makeText(activity, getString(R.string.contact_toast_error_no_email), Toast.LENGTH_SHORT).show()
            } else {
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.type = "text/plain"
                // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
                startActivity(Intent.createChooser(emailIntent, "Contact Us"))
            }
        }

        return view
    }
}
