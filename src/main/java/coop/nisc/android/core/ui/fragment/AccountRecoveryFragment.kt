/*
 * Runs a two-tab account recovery screen: the password tab shows an email field and may hide the
 * account number, and the email tab shows the account number and hides the email. A continue click
 * validates the visible fields, then asks the view model for the account's available security
 * fields. The observer set up in onViewCreated receives the answer and maps the registration
 * status to a success or failure call on the host activity's ButtonListener. Coop details decide
 * whether the account number is shown and whether a service type spinner picks the system of
 * record. The current tab tag decides every password-versus-email branch.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.intent.ResultCode
import coop.nisc.android.core.pojo.gadget.HomeGadgets
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationStatus
import coop.nisc.android.core.server.provider.DefaultImageProvider
import coop.nisc.android.core.server.provider.RegistrationProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.adapter.ServiceTypeAdapter
import coop.nisc.android.core.ui.widget.CustomTabHost
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import java.util.regex.Pattern
import javax.inject.Inject

class AccountRecoveryFragment : LoginManageAccountBaseFragment() {

    @Inject
    lateinit var imageProvider: DefaultImageProvider

    @Inject
    lateinit var prefs: SharedPreferences

    private lateinit var spinnerErrorMessage: TextView
    /**
     * Set in onViewCreated; validateFields and getSelectedSystemOfRecord read it, so they can only
     * run after the view exists.
     */
    protected lateinit var serviceTypeSpinner: Spinner

    private val TAG_LOADING_DIALOG: String = "loadingDialog"
    private val RECOVER_EMAIL: String = "recoverEmail"
    private val RECOVER_PASSWORD: String = "recoverPassword"
    /**
     * Placeholder used as the spinner's first item; validateFields rejects a submit by comparing
     * the selected item to this string.
     */
    private val SERVICE_TYPE = "Service Type"
    /**
     * Both stay empty until setupServiceTypeSpinner copies the coop's industry keywords;
     * getSelectedSystemOfRecord compares the spinner selection against utilityKeyword.
     */
    private var utilityKeyword: String = ""
    private var telecomKeyword: String = ""

    /**
     * Assigned in onCreate from the app-wide injector rather than by the member injector.
     */
    lateinit var registrationProvider: RegistrationProvider
    /**
     * The host activity, cast in onAttach; every verification result is reported through it.
     */
    lateinit var buttonListener: ButtonListener

    override fun getPageId(): String = UtilAnalytics.buildPageView(HomeGadgets.WELCOME_GADGET.name, "accountRecovery")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes prefs again from the app-wide injector, replacing the value the member injector
        // set, and assigns registrationProvider.
        SmartHubToothpick.getInjector().run {
            prefs = getInstance(SharedPreferences::class.java)
            registrationProvider = getInstance(RegistrationProvider::class.java)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement ButtonListener fails here with a message naming the
            // activity, not later at the first verification call.
            buttonListener = activity as ButtonListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ButtonListener and RegisterListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registers the password tab under RECOVER_PASSWORD and the email tab under RECOVER_EMAIL;
        // recoveringPassword compares against these tags.
        setupTabHost(
            getString(R.string.account_recovery_password_tab_title),
            RECOVER_PASSWORD,
            getString(R.string.account_recovery_email_tab_title),
            RECOVER_EMAIL)

        // The confirm-email field is not used on this screen.
        confirmedEmail?.visibility = View.GONE

        serviceTypeSpinner = root.findViewById(R.id.service_type_spinner)
        spinnerErrorMessage = root.findViewById(R.id.spinner_error_message)

        setTabHostListener()
        // The tabs exist now, so the base can restore the saved one.
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so results stop arriving once the view is
        // destroyed.
        setupObserver()
        // Applies the coop detail at once if the base already holds it.
        applyCoopDetail()
    }

    // Without a coop detail yet, this runs again once the base has downloaded it.
    override fun applyCoopDetail() {
        if (coopDetail == null) return
        // Example: a coop that does not require the number on reset and lists only SIS hides the
        // field; if it also lists CIS, the field stays visible.
        if (removeAccountNumber(
                coopDetail!!.registrationParameters.requireAccountNumberOnPasswordReset(),
                coopDetail!!.availableSystems.contains("SIS"),
                coopDetail!!.availableSystems.contains("CIS"))) {
            accountNumber?.visibility = View.GONE
        }

        // For any other coop the spinner gets no adapter, so its selectedItem stays null,
        // validateFields' placeholder check passes, and getSelectedSystemOfRecord uses
        // availableSystems instead.
        if (coopDetail!!.isUtilityAndTelecom) {
            setupServiceTypeSpinner()
        }
    }

    private fun setupServiceTypeSpinner() {
        // Runs only while a context is available; that context is also what the adapter is built
        // with.
        context?.run {
            serviceTypeSpinner.visibility = View.VISIBLE
            utilityKeyword = coopDetail!!.consumerGlobalInformation.utilityIndustryKeyword
            telecomKeyword = coopDetail!!.consumerGlobalInformation.telecomIndustryKeyword

            // Order matters: position 0 is the placeholder, followed by the telecom keyword and
            // then the utility keyword.
            val serviceTypes = arrayOf(SERVICE_TYPE, telecomKeyword, utilityKeyword)
            serviceTypeSpinner.adapter = ServiceTypeAdapter(this, serviceTypes, coopDetail!!)
            serviceTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long) {
                    // Any selection, even the placeholder, hides the error; validateFields shows
                    // it again if the placeholder is still chosen on submit.
                    spinnerErrorMessage.visibility = View.GONE
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    private fun validateFields(): Boolean {
        // This check returns at once, so the other fields are not checked or marked until a real
        // service type is picked.
        if (serviceTypeSpinner.selectedItem == SERVICE_TYPE) {
            spinnerErrorMessage.visibility = View.VISIBLE
            return false
        }

        var isValid = true

        if (recoveringPassword()) {
            email?.text?.let { text -> email?.setText(text.trim { c -> c <= ' ' }) }
            if (!UtilString.VALID_EMAIL_PATTERN.matcher(email?.text).matches()) {
                email?.error = getString(R.string.generic_validation_error_invalid_email)
                // Each failing field requests focus in turn, so focus ends on the last failing one
                // in the order email, name, account number.
                email?.requestFocus()
                isValid = false
            }
        }

        if (UtilString.isNullOrEmpty(name?.text)) {
            name?.error = getString(R.string.registration_validation_msg_invalid_last_name)
            name?.requestFocus()
            isValid = false
        }

        // Checked only while the account number is shown; the pattern needs one or more digits
        // only, so "1234" passes while "" or "12-34" fails.
        if (accountNumber?.visibility == View.VISIBLE &&
            !Pattern.compile("^\\d+$").matcher(accountNumber?.text.toString()).matches()) {
            accountNumber?.error = getString(R.string.registration_validation_msg_invalid_acct_nbr)
            accountNumber?.requestFocus()
            isValid = false
        }

        return isValid
    }

    private fun verifyInfo() {
        // Missing text becomes an empty string; the email is sent only on the password tab and is
        // null otherwise.
        val accountNum = accountNumber?.text ?: ""
        val lastName = name?.text ?: ""
        val emailAddress = if (recoveringPassword()) email?.text else null

        // The answer comes back through the liveSecurityFields observer from setupObserver, not as
        // a return value.
        accountViewModel.getAvailableSecurityFields(accountNum, lastName, emailAddress, getSelectedSystemOfRecord())
    }

    private fun setupObserver() {
        // The first callback handles loaded fields, the second an error and the third the loading
        // state; the tab is read when the result arrives, so switching tabs mid-request changes
        // which handler runs.
        accountViewModel.liveSecurityFields.observe(viewLifecycleOwner, LoadableResourceObserver(
            { fields ->
                loadingIndicator.showContentView()
                // A null payload only restores the content view, with no listener call.
                fields?.run {
                    if (recoveringPassword()) {
                        verifyPasswordSuccess(registrationStatus, fields)
                    } else {
                        verifyEmailSuccess(registrationStatus, fields)
                    }
                }
            },
            { exception ->
                loadingIndicator.showContentView()
                if (recoveringPassword()) {
                    // Both branches log the failure under a tab-specific event name and pass the
                    // tab to the listener.
                    trackEvent("recoverPasswordFailed", exception?.message, 0L)
                    buttonListener.verifyFailed(exception as Exception, true)
                } else {
                    trackEvent("recoverEmailFailed", exception?.message, 0L)
                    buttonListener.verifyFailed(exception as Exception, false)
                }
            },
            {
                loadingIndicator.showProgressView()
                // Hides the keyboard for all four inputs, whichever tab is showing.
                context?.apply {
                    UtilUI.hideKeyboard(this, name)
                    UtilUI.hideKeyboard(this, email)
                    UtilUI.hideKeyboard(this, confirmedEmail)
                    UtilUI.hideKeyboard(this, accountNumber)
                }
            }
        ))
    }

    @Throws(DataProviderException::class)
    private fun verifyPasswordSuccess(registrationStatus: RegistrationStatus, availableSecurityFields: AvailableSecurityFields) {
        // Only REGISTERED counts as success for password recovery; every other status becomes a
        // DataProviderException handed to verifyFailed.
        when (registrationStatus) {
            RegistrationStatus.REGISTERED -> {
                // The registration carries the entered values, the email included, plus the
                // selected system of record and the fetched security fields.
                val registration = Registration()
                registration.accountNumber = accountNumber?.text
                registration.lastName = name?.text
                registration.emailAddress = email?.text
                registration.systemOfRecord = getSelectedSystemOfRecord()
                registration.availableSecurityFields = availableSecurityFields
                buttonListener.verifySuccessful(registration, true)
            }
            // On this tab an account with a temporary password fails, while the email tab treats
            // it as registered.
            RegistrationStatus.REGISTERED_TEMP_PASSWORD -> {
                buttonListener.verifyFailed(DataProviderException(
                    resources.getString(R.string.login_exception_msg_recover_password_already_same),
                    ResultCode.MESSAGE), true)
            }
            RegistrationStatus.NOT_REGISTERED -> {
                buttonListener.verifyFailed(DataProviderException(
                    resources.getString(R.string.registration_dialog_msg_registration_account_not_registered),
                    ResultCode.MESSAGE), true)
            }
            // Locked accounts get the same not-found message as missing ones.
            RegistrationStatus.ACCOUNT_NOT_FOUND,
            RegistrationStatus.ACCOUNT_LOCKED -> {
                buttonListener.verifyFailed(DataProviderException(
                    resources.getString(R.string.registration_dialog_msg_registration_account_not_found),
                    ResultCode.MESSAGE), true)
            }
            // The only branch with its own result code, so the listener can tell this case apart
            // from the plain message failures.
            RegistrationStatus.REGISTERED_DIFFERENT_EMAIL -> {
                buttonListener.verifyFailed(DataProviderException(
                    resources.getString(R.string.registration_dialog_msg_account_already_registered),
                    ResultCode.REGISTERED_DIFFERENT_EMAIL), true)
            }
            else -> {
                buttonListener.verifyFailed(DataProviderException(
                    resources.getString(R.string.password_dialog_msg_recover_password_error),
                    ResultCode.MESSAGE), true)
            }
        }
    }

    private fun verifyEmailSuccess(registrationStatus: RegistrationStatus, availableSecurityFields: AvailableSecurityFields) {
        when (registrationStatus) {
            // Unlike the password path, a temporary password still counts as registered when
            // recovering the email.
            RegistrationStatus.REGISTERED,
            RegistrationStatus.REGISTERED_TEMP_PASSWORD -> {
                // No email address is set, since the email tab does not collect one.
                val registration = Registration()
                registration.accountNumber = accountNumber?.text
                registration.lastName = name?.text
                registration.systemOfRecord = getSelectedSystemOfRecord()
                registration.availableSecurityFields = availableSecurityFields
                buttonListener.verifySuccessful(registration, false)
            }
            RegistrationStatus.NOT_REGISTERED -> {
                buttonListener.verifyFailed(DataProviderException(
                    resources.getString(R.string.registration_dialog_msg_registration_account_not_registered),
                    ResultCode.MESSAGE), false)
            }
            RegistrationStatus.ACCOUNT_NOT_FOUND,
            RegistrationStatus.ACCOUNT_LOCKED -> {
                buttonListener.verifyFailed(DataProviderException(
                    resources.getString(R.string.registration_dialog_msg_registration_account_not_found),
                    ResultCode.MESSAGE), false)
            }
            else -> {
                // REGISTERED_DIFFERENT_EMAIL lands here on this tab and gets the generic email
                // error.
                buttonListener.verifyFailed(DataProviderException(
                    resources.getString(R.string.login_dialog_msg_retrieve_email_error),
                    ResultCode.MESSAGE), false)
            }
        }
    }

    private fun recoveringPassword(): Boolean {
        // Any tag other than RECOVER_PASSWORD counts as the email tab.
        return tabHost.getCurrentTabTag() == RECOVER_PASSWORD
    }

    private fun getSelectedSystemOfRecord(): SystemOfRecord {
        // Example: a utility-and-telecom coop with the utility keyword selected gives UTILITY, and
        // the telecom keyword gives TELECOM. Other coops give UTILITY when CIS is listed and
        // TELECOM otherwise; coopDetail must already be loaded.
        return if (coopDetail!!.isUtilityAndTelecom) {
            if (serviceTypeSpinner.selectedItem == utilityKeyword) SystemOfRecord.UTILITY else SystemOfRecord.TELECOM
        } else if (coopDetail!!.availableSystems.contains("CIS")) SystemOfRecord.UTILITY else SystemOfRecord.TELECOM
    }

    private fun setTabHostListener() {
        tabHost.setListener(object : CustomTabHost.TabHostListener {
            override fun onTabChange() {
                // On the password tab the account number is only ever hidden here, never shown
                // again, because the email tab left it visible; the email field comes back.
                if (recoveringPassword()) {
                    if (removeAccountNumber(
                            coopDetail!!.registrationParameters.requireAccountNumberOnPasswordReset(),
                            coopDetail!!.availableSystems.contains("SIS"),
                            coopDetail!!.availableSystems.contains("CIS"))) {
                        accountNumber?.visibility = View.GONE
                    }
                    email?.visibility = View.VISIBLE
                } else {
                    // The email tab always needs the account number and never the email.
                    accountNumber?.visibility = View.VISIBLE
                    email?.visibility = View.GONE
                }

                // Clears errors on every field so messages from the other tab do not linger.
                accountNumber?.isErrorEnabled = false
                name?.isErrorEnabled = false
                email?.isErrorEnabled = false
                confirmedEmail?.isErrorEnabled = false
            }
        })
    }

    override fun setContinueButtonOnClickListener() {
        continueButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Nothing is logged or sent unless validation passes.
                if (validateFields()) {
                    trackEvent("buttonClick", "recover", 0L)
                    verifyInfo()
                }
            }
        })
    }

    // The account number is hidden when it isn't required and only SIS (not CIS) is available.
    fun removeAccountNumber(requireAccount: Boolean, containsSIS: Boolean, containsCIS: Boolean) : Boolean {
        // applyCoopDetail and onTabChange pass it the same three coop values, so both hide the
        // field under identical conditions.
        return (!(requireAccount) && containsSIS && !containsCIS)
    }

    /**
     * Implemented by the host activity; the boolean on each verification call tells which tab
     * produced the result.
     */
    interface ButtonListener {

        fun verifySuccessful(registration: Registration, recoveringPassword: Boolean)

        fun verifyFailed(exception: Exception, recoveringPassword: Boolean)

        fun doCancelAction()
    }
}
