/*
 * Collects a new two-factor contact from the user and hands it to the hosting activity, which must
 * implement AddTwoFactorListener. The contact comes from one of up to three tabs: email, text
 * message or one-time password. Views are bound in onCreateView, tabs are built by setupTabHost
 * before listeners are wired, and the saved tab is selected only in onViewCreated once every tab
 * exists. Each text change or tab switch runs enableOrDisableContinue, which checks only the
 * current tab's inputs and toggles that tab's button. Entering the one-time password tab asks the
 * host for a key, which comes back through setOneTimePassKey; the key, selected tab and email
 * error state survive recreation through the saved instance Bundle.
 */
package coop.nisc.android.core.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.gadget.HomeGadgets
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.CustomTabHost
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilPrimaryColors

class AddTwoFactorAuthFragment : BaseFragment() {

    private var twoFactorContact: TwoFactorContact? = null
    /**
     * Last key passed to setOneTimePassKey, kept so onSaveInstanceState can restore it; null until
     * a key arrives.
     */
    private var otpKey: String? = null
    /**
     * Tag to select in onViewCreated; defaults to EMAIL when there is no saved state.
     */
    private var currentTab: String? = null

    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreateView.
     */
    private val CURRENT_TAB = "currentTab"

    /**
     * Tab tags; enableOrDisableContinue and the tab listener compare currentTabTag against these.
     */
    private val EMAIL = "email"
    private val TEXT_MESSAGE = "textMessage"
    private val ONE_TIME_PASS = "oneTimePass"

    private val EMAIL_ERROR = "emailError"
    private val OTP_KEY = "otpKey"

    private lateinit var tabHost: CustomTabHost
    private lateinit var email: FloatingEditText
    private lateinit var confirmEmail: FloatingEditText
    private lateinit var emailErrorView: TextView
    private lateinit var phone: FloatingEditText
    private lateinit var oneTimePassVerify: FloatingEditText
    private lateinit var oneTimePasswordKeyView: TextView
    private lateinit var googleAuth: TextView
    private lateinit var freeOTP: TextView

    private lateinit var emailCancelButton: CustomButton
    private lateinit var emailContinueButton: CustomButton
    private lateinit var textCancelButton: CustomButton
    private lateinit var textContinueButton: CustomButton
    private lateinit var otpSaveButton: CustomButton
    private lateinit var otpCancelButton: CustomButton

    private lateinit var addTwoFactorListener: AddTwoFactorListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_add_two_factor_auth, container, false)

        // Only read here; the tab is not selected yet because setupTabHost runs later in this
        // method.
        currentTab = savedInstanceState?.getString(CURRENT_TAB)?:EMAIL

        tabHost = view.findViewById(android.R.id.tabhost)
        emailContinueButton = view.findViewById(R.id.email_continue_button)
        emailCancelButton = view.findViewById(R.id.email_cancel_button)
        textContinueButton = view.findViewById(R.id.text_continue_button)
        textCancelButton = view.findViewById(R.id.text_cancel_button)
        otpSaveButton = view.findViewById(R.id.otp_save_button)
        otpCancelButton = view.findViewById(R.id.otp_cancel_button)

        phone = view.findViewById(R.id.phone)
        email = view.findViewById(R.id.email)
        confirmEmail = view.findViewById(R.id.confirm_email)
        emailErrorView = view.findViewById(R.id.email_error)

        oneTimePasswordKeyView = view.findViewById(R.id.one_time_pass_key)
        oneTimePassVerify = view.findViewById(R.id.one_time_pass_verification)
        googleAuth = view.findViewById(R.id.google_auth)
        freeOTP = view.findViewById(R.id.free_auth)
        googleAuth.setTextColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
        freeOTP.setTextColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))

        // Restores the key display and the email error without re-running validation, so the
        // screen matches what was saved.
        savedInstanceState?.let {
            otpKey = savedInstanceState.getString(OTP_KEY)
            otpKey?.let { otp ->
                oneTimePasswordKeyView.visibility = View.VISIBLE
                oneTimePasswordKeyView.text = otp
            }

            if (it.getBoolean(EMAIL_ERROR)) {
                emailErrorView.visibility = View.VISIBLE
            }
        }

        // Tabs must exist before setupListeners, whose tab listener and validation read
        // currentTabTag.
        setupTabHost(view)
        setupListeners()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Select the tab restored in onCreateView, once all tabs have been added.
        tabHost.setCurrentTabByTag(currentTab)
    }

    /**
     * onAttach runs before onCreateView, so addTwoFactorListener is set before any click or tab
     * change can use it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            addTwoFactorListener = activity as AddTwoFactorListener
        } catch (e: ClassCastException) {
            // Rethrown with a message naming the activity, so a host that does not implement the
            // interface fails here rather than later.
            throw ClassCastException(activity.toString() + " must implement AddTwoFactorListener")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(CURRENT_TAB, tabHost.currentTabTag)
        // The error's visibility is saved rather than recomputed, since restored text may not
        // trigger validation before display.
        outState.putBoolean(EMAIL_ERROR, emailErrorView.visibility == View.VISIBLE)
        outState.putString(OTP_KEY, otpKey)
    }

    private fun setupTabHost(view: View) {
        // setup() must run before any addTab call.
        tabHost.setup()

        var spec = tabHost.newTabSpec(EMAIL)
        spec.setContent(R.id.email_tab)
        spec.setIndicator(tabHost.getCustomView(getString(R.string.manage_two_factor_auth_email)))
        tabHost.addTab(spec)

        val coopConfiguration = getCoopConfiguration()
        // The text message tab is added only when the configuration enables SMS, so the tab count
        // is two or three. Its container is made visible here, and only in this case.
        if (coopConfiguration.settings.smsEnabled) {
            spec = tabHost.newTabSpec(TEXT_MESSAGE)
            view.findViewById<ViewGroup>(R.id.text_message_tab).visibility = View.VISIBLE
            spec.setContent(R.id.text_message_tab)
            spec.setIndicator(tabHost.getCustomView(getString(R.string.manage_two_factor_auth_text_message)))
            tabHost.addTab(spec)
        }

        spec = tabHost.newTabSpec(ONE_TIME_PASS)
        spec.setContent(R.id.one_time_pass_tab)
        spec.setIndicator(tabHost.getCustomView(getString(R.string.manage_two_factor_auth_one_time_pass)))
        tabHost.addTab(spec)
    }

    private fun setupListeners() {
        // PhoneNumberFormattingTextWatcher inserts separators as the user types; the override adds
        // validation and the leading-character cleanup.
        phone.editText.addTextChangedListener(object : PhoneNumberFormattingTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Validation runs before the cleanup below. Clearing the Editable is itself a text
                // change, so this watcher fires again and revalidates the now empty field.
                enableOrDisableContinue()
                // Drop a lone leading "1" or formatting character
                val text = editable?.toString()
                // Example: typing "1" as the first character leaves a length-1 text "1", which is
                // cleared, so the field cannot start with that digit or a separator.
                if (editable != null && editable.length == 1
                        && (text == "1" || text == "-" || text == ")" || text == " ")) {
                    editable.clear()
                }
            }
        })
        // One shared watcher for the email, confirm-email and verification-code fields; only
        // afterTextChanged does work.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                enableOrDisableContinue()
            }
        }
        email.editText.addTextChangedListener(textWatcher)
        confirmEmail.editText.addTextChangedListener(textWatcher)
        oneTimePassVerify.editText.addTextChangedListener(textWatcher)
        tabHost.setListener(object : CustomTabHost.TabHostListener {
            // Revalidates on every tab switch so the newly shown tab's button reflects its current
            // inputs.
            override fun onTabChange() {
                enableOrDisableContinue()
                // Asks the host for a new key each time this tab is entered, not only the first
                // time.
                if (tabHost.currentTabTag == ONE_TIME_PASS) {
                    addTwoFactorListener.generateTotp()
                }
            }
        })

        // All three cancel buttons act as back navigation.
        val cancelListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                activity?.onBackPressed()
            }
        }
        emailCancelButton.setOnClickListener(cancelListener)
        textCancelButton.setOnClickListener(cancelListener)
        otpCancelButton.setOnClickListener(cancelListener)
        emailContinueButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                trackEvent("clickedTwoFactorEmailContinueButton", "", 0L)
                // Saves the confirm-email text. The two fields only have to match without regard
                // to case, so the saved value keeps the confirm field's casing.
                val twoFactorContact = TwoFactorContact(confirmEmail.text.toString(), TwoFactorMethod.EMAIL)
                addTwoFactorListener.saveContact(twoFactorContact)
            }
        })

        textContinueButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                trackEvent("clickedTwoFactorTextContinueButton", "", 0L)
                // Separators added by the formatting watcher are stripped, so "(555) 123-4567" is
                // saved as "5551234567".
                val twoFactorContact = TwoFactorContact(PhoneNumberUtils.stripSeparators(phone.text.toString()),
                        TwoFactorMethod.TEXT)
                addTwoFactorListener.saveContact(twoFactorContact)
            }
        })

        otpSaveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                trackEvent("clickedTwoFactorOTPSaveButton", "", 0L)
                // The key is read from the displayed text, which setOneTimePassKey or restored
                // state filled in. The code typed by the user goes to the host separately for
                // verification.
                val twoFactorContact = TwoFactorContact(oneTimePasswordKeyView.text.toString(), TwoFactorMethod.TOTP)
                addTwoFactorListener.saveAndVerifyTOTP(oneTimePassVerify.text.toString(), twoFactorContact)
            }
        })

        googleAuth.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.authenticator2&hl=en_US"))
                startActivity(browserIntent)
            }
        })

        freeOTP.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.fedorahosted.freeotp&hl=en_US"))
                startActivity(browserIntent)
            }
        })

        // Tapping the shown key copies it to the clipboard again, with the same toast as when it
        // first arrived.
        oneTimePasswordKeyView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                context?.let {

                    val clipboardManager = ContextCompat.getSystemService(it, ClipboardManager::class.java)
                    val clipData = ClipData.newPlainText("One-time Password Key", oneTimePasswordKeyView.text.toString())
                    clipboardManager?.let {
                        clipboardManager.setPrimaryClip(clipData)
                        Toast.makeText(context, context!!.getString(R.string.manage_two_factor_auth_key_copied), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Validates only the current tab's inputs; the other tabs' buttons keep whatever state they
     * last had.
     */
    private fun enableOrDisableContinue() {
        val tabTag = tabHost.currentTabTag

        if (tabTag == EMAIL) {
            val email = email.editText.text.toString()
            val confirmEmail = confirmEmail.editText.text.toString()

            // Both fields must be non-empty and match the platform email pattern.
            val emailsValid = !TextUtils.isEmpty(email)
                    && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                    && !TextUtils.isEmpty(confirmEmail)
                    && Patterns.EMAIL_ADDRESS.matcher(confirmEmail).matches()
            val emailMatch = email.lowercase() == confirmEmail.lowercase()

            emailContinueButton.isEnabled = emailsValid && emailMatch

            // The error follows only the match test, not validity. Example: typing into the first
            // field while the confirm field is empty shows the error, and two empty fields hide
            // it.
            if (!emailMatch)
                emailErrorView.visibility = View.VISIBLE
            else
                emailErrorView.visibility = View.GONE
        } else if (tabTag == TEXT_MESSAGE) {
            // Enabled once the digits left after stripping separators number at least 10. Example:
            // "555-123-4567" leaves 10 digits and enables the button, while "555-1234" leaves 7
            // and does not.
            textContinueButton.isEnabled = !(PhoneNumberUtils.stripSeparators(phone.text.toString()).length < 10)
        } else if (tabTag == ONE_TIME_PASS) {
            // Any non-empty code enables saving; its format is not checked here.
            otpSaveButton.isEnabled = oneTimePassVerify.text.toString().isNotEmpty()
        }
    }

    /**
     * Public entry point for the host to supply a generated key. It does nothing when the fragment
     * has no context. Otherwise it records the key for state saving, shows it and copies it to the
     * clipboard.
     */
    fun setOneTimePassKey(oneTimePass: String) {
        context?.let {
            otpKey = oneTimePass
            oneTimePasswordKeyView.visibility = View.VISIBLE
            oneTimePasswordKeyView.text = oneTimePass
            val clipboardManager = ContextCompat.getSystemService(it, ClipboardManager::class.java)
            val clipData = ClipData.newPlainText("One-time Password Key", oneTimePass)
            clipboardManager?.let {
                clipboardManager.setPrimaryClip(clipData)
                Toast.makeText(context, context!!.getString(R.string.manage_two_factor_auth_key_copied), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Analytics page id for this screen under the settings gadget.
     */
    override fun getPageId() = UtilAnalytics.buildPageView(HomeGadgets.SETTINGS_GADGET.name, "twoFactorAuthAdd")

    /**
     * Callbacks the hosting activity implements. generateTotp is called when the one-time password
     * tab is shown. saveContact receives email and text contacts. saveAndVerifyTOTP receives the
     * typed code together with a TOTP contact holding the key.
     */
    interface AddTwoFactorListener {
        fun saveContact(twoFactorContact: TwoFactorContact)
        fun saveAndVerifyTOTP(verificationCode: String, twoFactorContact: TwoFactorContact)
        fun generateTotp()
    }
}
