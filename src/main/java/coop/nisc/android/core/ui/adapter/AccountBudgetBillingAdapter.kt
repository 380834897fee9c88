/*
 * Renders accounts for budget billing, tagging each row with its enrollment state and enabling it
 * only when the user can change that enrollment. Three lists of account-number strings drive every
 * decision: enrolled, eligible to enroll and eligible to unenroll. getDataView prepares the row
 * and then hands it to the base adapter to finish. Lookups compare the account number after a
 * round trip through Long, so list entries must be in that plain decimal form.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.widget.TagPanel

/**
 * Starts the base adapter with an empty data list and the budget billing flag on. The three lists
 * are held by reference and read on every bind.
 */
class AccountBudgetBillingAdapter(
    context: Context,
    private val eligibleToEnrollAccounts: ArrayList<String>,
    private val eligibleToUnenrollAccounts: ArrayList<String>,
    private val enrolledAccounts: ArrayList<String>,
) : AccountAdapter(
    context = context,
    data = arrayListOf(),
    isInternationalEnabled = false,
    isPaymentExtensionEnabled = false,
    isBudgetBillingEnabled = true,
) {
    override fun getDataView(data: Any, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var dataRow = convertView
        // A recycled row whose tag is not a ViewHolder cannot be reused, so a fresh
        // account_item_billing row is inflated and tagged.
        if (dataRow == null || dataRow.tag !is ViewHolder) {
            dataRow = LayoutInflater.from(context).inflate(R.layout.account_item_billing, parent, false)
            holder = ViewHolder(dataRow)
            dataRow.tag = holder
        } else {
            holder = ViewHolder(dataRow)
        }
        val account = data as Account
        // The container is disabled when no action is open: enrolled without unenroll eligibility,
        // or not enrolled without enroll eligibility. For example, an enrolled account that is
        // also in eligibleToUnenrollAccounts stays enabled, while one missing from that list is
        // disabled.
        holder.accountItemCont.isEnabled = !(
            isEnrolled(account) && !eligibleToUnenroll(account) ||
            !isEnrolled(account) && !eligibleToEnroll(account)
        )

        return super.getDataView(data, dataRow, parent)
    }

    override fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        tagPanel.setWidthFromParent(parent)
        tagPanel.clearTags()

        // Each account gets one gray status tag, plus a red tag when the matching eligibility list
        // does not contain it, so at most two tags appear.
        if (isEnrolled(account)) {
            addTag(
                text = R.string.account_tag_enrolled,
                color = ContextCompat.getColor(context, R.color.chip_gray),
                BUDGET_BILLING_ENROLLED_TAG,
                tagPanel
            )
            if (!eligibleToUnenroll(account)) {
                addTag(
                    text = R.string.account_tag_budget_billing_not_eligible_unenroll,
                    color = ContextCompat.getColor(context, R.color.chip_red),
                    BUDGET_BILLING_NOT_ELIGIBLE_UNENROLL_TAG,
                    tagPanel
                )
            }
        } else { // Not Enrolled
            addTag(
                text = R.string.account_tag_not_enrolled,
                color = ContextCompat.getColor(context, R.color.chip_gray),
                BUDGET_BILLING_NOT_ENROLLED_TAG,
                tagPanel
            )
            if (!eligibleToEnroll(account)) {
                addTag(
                    text = R.string.account_tag_budget_billing_not_eligible_enroll,
                    color = ContextCompat.getColor(context, R.color.chip_red),
                    BUDGET_BILLING_NOT_ELIGIBLE_ENROLL_TAG,
                    tagPanel
                )
            }
        }
    }

    /**
     * If the account number is text with leading zeros, such as 00123, the key becomes 123, so
     * list entries must be written without them. The same rule holds for both eligibility checks
     * below.
     */
    private fun isEnrolled(account: Account): Boolean {
        return enrolledAccounts.contains(account.summary.id.acctNbr.toLong().toString())
    }

    private fun eligibleToEnroll(account: Account): Boolean {
        return eligibleToEnrollAccounts.contains(account.summary.id.acctNbr.toLong().toString())
    }

    private fun eligibleToUnenroll(account: Account): Boolean {
        return eligibleToUnenrollAccounts.contains(account.summary.id.acctNbr.toLong().toString())
    }

    override fun getDescription(account: Account): String {
        return context.getString(
            R.string.payment_extension_account_label,
            account.summary.id.acctNbr
        )
    }
}
