/*
 * Shows the budget billing enrollment details, then opens the unenroll or enroll screen depending
 * on the account's current state. When a child screen reports an updated enrollment, it passes
 * that result code up to its own caller and closes.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.intent.ResultCode
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.fragment.BudgetBillingEnrollmentDetailsFragment
import coop.nisc.android.core.util.UtilString

class BudgetBillingEnrollmentDetailsActivity : BaseSinglePaneActivity(), BudgetBillingEnrollmentDetailsFragment.EnrollmentListener {
    override fun onCreatePane(): Fragment {
        return BudgetBillingEnrollmentDetailsFragment()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val settings = coopSettings

        // Here the title is set in onPostCreate instead of onCreate, so it is applied after the
        // base class has finished creating the activity.
        if (!UtilString.isNullOrEmpty(settings.budgetBillingScreenTitle)) {
            title = Html.fromHtml(settings.budgetBillingScreenTitle)
        } else {
            setTitle(R.string.budget_billing_enrollment_details_title)
        }
    }

    override fun updateEnrollment(account: Account?, userEnrolled: Boolean) {
        // A null account does nothing, so no screen opens.
        if (account != null) {
            // An enrolled user goes to the unenroll screen and anyone else to the enroll screen.
            // Both use request code 136 and the same Account extra key.
            if (userEnrolled) {
                val intent = Intent(this, BudgetBillingUnenrollActivity::class.java)
                        .putExtra("coop.nisc.android.core.Account", account)
                startActivityForResult(intent, 136)
            } else {
                val intent = Intent(this, BudgetBillingEnrollActivity::class.java)
                        .putExtra("coop.nisc.android.core.Account", account)
                startActivityForResult(intent, 136)
            }
        }
    }

    override fun cancel() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // requestCode is not checked, so any child that returns BUDGET_BILLING_ENROLLMENT_UPDATED
        // triggers this. Any other result, such as a back press, leaves this screen open.
        if (resultCode == ResultCode.BUDGET_BILLING_ENROLLMENT_UPDATED) {
            setResult(resultCode)

            finish()
        }
    }
}
