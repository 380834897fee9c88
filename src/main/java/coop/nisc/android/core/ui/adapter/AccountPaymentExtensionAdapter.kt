/*
 * Renders accounts for payment extensions, hiding the amount, due date and message fields and
 * enabling only accounts that already have an extension or are listed as eligible. Extensions and
 * eligibility are both matched on the account number after a round trip through Long. getDataView
 * strips the billing fields before the base adapter fills the row. isEligible is public, so
 * callers can apply the same eligibility test the rows use.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.ui.widget.TagPanel

class AccountPaymentExtensionAdapter(
    context: Context,
    private val paymentExtensions: List<PaymentExtension>,
    private val showPaymentExtensions: Boolean,
    private val eligibleAccounts: List<String>
) : AccountAdapter(context, paymentExtensions, false, showPaymentExtensions) {

    override fun getDataView(data: Any, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val dataRow: View
        if (convertView == null || convertView.tag !is ViewHolder) {
            dataRow = LayoutInflater.from(context).inflate(R.layout.account_item_billing, parent, false)
            holder = ViewHolder(dataRow)
            dataRow.tag = holder
        } else {
            dataRow = convertView
            holder = ViewHolder(convertView)
        }
        // These fields are hidden on every bind rather than once at inflation, so a reused row
        // never shows billing amounts or dates.
        holder.amountDueLbl.visibility = View.GONE
        holder.amountDue.visibility = View.GONE
        holder.dueDate.visibility = View.GONE
        holder.dueDateLabel.visibility = View.GONE
        holder.message.visibility = View.GONE
        // A guideline percent of 1f places the guideline at the full extent of its parent, giving
        // the remaining content the room the hidden fields used.
        holder.center.setGuidelinePercent(1f)
        val account = data as Account

        // The row and its container follow the same rule. An ineligible account that already holds
        // an extension stays enabled, while one with neither is disabled.
        dataRow.isEnabled = isEligible(account) || hasExtension(account)

        holder.accountItemCont.isEnabled = isEligible(account) || hasExtension(account)

        return super.getDataView(data, dataRow, parent)
    }

    override fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        tagPanel.setWidthFromParent(parent)
        tagPanel.clearTags()
        // An existing extension takes precedence over eligibility: a match here decides between
        // delinquent and current. Only when there is no match does the eligible list choose
        // between eligible and ineligible. Each path adds exactly one gray tag.
        val paymentExtension = paymentExtensions.firstOrNull { it.accountNumber == account.summary.id.acctNbr.toLong().toString() }
        if (paymentExtension != null) {
            if (paymentExtension.isDelinquent) {
                addTag(
                    text = R.string.account_tag_payment_extension_delinquent,
                    color = ContextCompat.getColor(context, R.color.chip_gray),
                    PAYMENT_EXTENSION_DELINQUENT_TAG,
                    tagPanel
                )
            } else {
                addTag(
                    text = R.string.account_tag_payment_extension_current,
                    color = ContextCompat.getColor(context, R.color.chip_gray),
                    PAYMENT_EXTENSION_CURRENT_TAG,
                    tagPanel
                )
            }
        } else if (isEligible(account)) {
            addTag(
                text = R.string.account_tag_payment_extension_eligible,
                color = ContextCompat.getColor(context, R.color.chip_gray),
                PAYMENT_EXTENSION_ELIGIBLE_TAG,
                tagPanel
            )
        } else {
            addTag(
                text = R.string.account_tag_payment_extension_ineligible,
                color = ContextCompat.getColor(context, R.color.chip_gray),
                PAYMENT_EXTENSION_INELIGIBLE_TAG,
                tagPanel
            )
        }
        // Hide the tag panel when it holds no tags
        if (tagPanel.tagCount == 0) {
            tagPanel.visibility = View.GONE
        }
    }

    /**
     * Matches by the normalized account number, so an account number stored as the text 00123
     * would match a list entry of 123.
     */
    fun isEligible(account: Account): Boolean {
        return eligibleAccounts.contains(account.summary.id.acctNbr.toLong().toString())
    }

    private fun hasExtension(account: Account): Boolean {
        // Uses the same match as setTags, so a row is enabled exactly when setTags finds an
        // extension or the account is eligible.
        return paymentExtensions.any { it.accountNumber == account.summary.id.acctNbr.toLong().toString() }
    }

    override fun getDescription(account: Account): String {
        return context.getString(
            R.string.payment_extension_account_label,
            account.summary.id.acctNbr
        )
    }
}
