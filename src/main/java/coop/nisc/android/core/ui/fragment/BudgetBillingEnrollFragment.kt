package coop.nisc.android.core.ui.fragment

/**
 * Enrolls the host's account in budget billing.
 */
class BudgetBillingEnrollFragment : BudgetBillingChangeFragment(true, ENROLL_SUCCESS) {
    companion object {
        const val ENROLL_SUCCESS = "budgetBillingEnrollSuccess"
    }
}
