package coop.nisc.android.core.ui.fragment

/**
 * Unenrolls the host's account from budget billing.
 */
class BudgetBillingUnenrollFragment : BudgetBillingChangeFragment(false, UNENROLL_SUCCESS) {
    companion object {
        const val UNENROLL_SUCCESS = "budgetBillingUnenrollSuccess"
    }
}
