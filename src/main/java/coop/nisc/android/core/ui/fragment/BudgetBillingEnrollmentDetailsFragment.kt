/*
 * Shows the budget billing enrollment screen for one account and hands the user's choice back to
 * the hosting activity. In onCreate the enrollment state and account are read from the activity's
 * intent extras. The views are bound in onCreateView and filled in onViewCreated, which depends on
 * both earlier steps. Both buttons only call the activity through EnrollmentListener, so the
 * activity performs the enrollment change or the dismissal.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.util.UtilAccount

class BudgetBillingEnrollmentDetailsFragment : BaseFragment() {
    private var selectedAccount: Account? = null
    private var userEnrolled = false
    private lateinit var enrollmentListener: EnrollmentListener

    private lateinit var customerName: TextView
    private lateinit var accountNameNumber: TextView
    private lateinit var address: TextView
    private lateinit var budgetBillingDescription: TextView
    private lateinit var cancelButton: CustomButton
    private lateinit var enrollmentButton: CustomButton

    /**
     * The host activity must implement this. updateEnrollment receives the current state, not the
     * requested one, so the receiver decides whether to enroll or unenroll.
     */
    interface EnrollmentListener {
        fun cancel()
        fun updateEnrollment(account: Account?, userEnrolled: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The cast fails at once when the host does not implement the listener, instead of failing
        // later on the first button tap.
        try {
            enrollmentListener = activity as EnrollmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement EnrollmentListener")
        }

        // When an extra is absent, userEnrolled stays false and selectedAccount stays null.
        activity?.intent?.let {
            userEnrolled = it.getBooleanExtra("budgetBillingUserEnrolled", false)
            selectedAccount = it.getParcelableExtra("coop.nisc.android.core.Account")
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.budget_billing_enrollment_details, container, false)

        customerName = view.findViewById(R.id.customer_name_number)
        accountNameNumber = view.findViewById(R.id.account_name_number)

        address = view.findViewById(R.id.address)
        budgetBillingDescription = view.findViewById(R.id.budget_billing_description)
        cancelButton = view.findViewById(R.id.cancel_button)
        enrollmentButton = view.findViewById(R.id.enrollment_button)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no account, the name, number and address views keep their layout defaults.
        selectedAccount?.let {
            customerName.text = it.detail.custName

            // The round trip through Long normalises the number, so a text value such as "00123"
            // would show as "123".
            val accountNumStr = it.summary.id.acctNbr.toLong().toString()
            val accountText = getString(R.string.budget_billing_account, accountNumStr)
            accountNameNumber.text = accountText

            address.text = UtilAccount.buildAddress(it)
        }

        val settings = coopConfiguration?.settings
        // A missing settings object or description falls back to an empty string, so the view
        // shows blank text.
        budgetBillingDescription.text = Html.fromHtml(
            settings?.budgetBillingScreenDescription ?: ""
        )

        // For a user who is not enrolled, the button keeps the label defined in the layout.
        if (userEnrolled) {
            enrollmentButton.text = getString(R.string.budget_billing_unenroll)
        }

        cancelButton.setOnClickListener {
            enrollmentListener.cancel()
        }

        enrollmentButton.setOnClickListener {
            enrollmentListener.updateEnrollment(selectedAccount, userEnrolled)
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
