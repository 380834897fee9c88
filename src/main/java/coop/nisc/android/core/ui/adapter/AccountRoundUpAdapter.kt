/*
 * Renders accounts for round-up enrollment, tagging each one as enrolled, not enrolled or not
 * eligible, and showing its round-up message when it is enrolled. Enrollment is tested against a
 * list of Account objects. Eligibility is delegated to UtilAccount together with the eligible
 * class codes and the round-up settings. getDataView hides the billing fields and prepares the
 * message before the base adapter fills the row.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.MessageType
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.ui.widget.TagPanel
import coop.nisc.android.core.util.UtilAccount

class AccountRoundUpAdapter(
    context: Context,
    private val eligibleClassCodes: List<ClassCode>,
    private val enrolledAccounts: List<Account>,
    private val roundUpSettings: RoundUpSettings
) : AccountAdapter(context = context, ArrayList(), false, false, true) {

    override fun getDataView(data: Any, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var dataRow = convertView
        if (dataRow == null || dataRow.tag !is ViewHolder) {
            dataRow = LayoutInflater.from(context).inflate(R.layout.account_item_billing, parent, false)
            holder = ViewHolder(dataRow)
            dataRow.tag = holder
        } else {
            holder = ViewHolder(dataRow)
        }

        // The message is hidden first so that a row recycled from an enrolled account does not
        // keep showing its text for an account that is not enrolled.
        holder.amountDueLbl.visibility = View.GONE
        holder.amountDue.visibility = View.GONE
        holder.dueDate.visibility = View.GONE
        holder.dueDateLabel.visibility = View.GONE
        holder.message.visibility = View.GONE
        holder.center.setGuidelinePercent(1f)

        val account = data as Account

        // Only enrolled accounts with a non-null, non-empty ROUND_UP entry in the message map show
        // it, in normal weight. Otherwise the field stays hidden.
        if (isEnrolled(account)) {
            val message = account.summary.accountMessageMap[MessageType.ROUND_UP]
            if (!message.isNullOrEmpty()) {
                holder.message.visibility = View.VISIBLE
                holder.message.text = message
                holder.message.setTypeface(null, Typeface.NORMAL)
            }
        }

        return super.getDataView(data, dataRow, parent)
    }

    override fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        tagPanel.setWidthFromParent(parent)
        tagPanel.clearTags()

        if (isEnrolled(account)) {
            addTag(
                text = R.string.account_tag_enrolled,
                color = ContextCompat.getColor(context, R.color.chip_gray),
                ROUND_UP_ENROLLED_TAG,
                tagPanel
            )
        } else {
            // Eligibility is checked only for accounts that are not enrolled. An enrolled account
            // gets the enrolled tag whatever its class code.
            val isEligible = UtilAccount.isEligibleForRoundUp(account, eligibleClassCodes, roundUpSettings)
            if (isEligible) {
                addTag(
                    text = R.string.account_tag_not_enrolled,
                    color = ContextCompat.getColor(context, R.color.chip_gray),
                    ROUND_UP_NOT_ENROLLED_TAG,
                    tagPanel
                )
            } else {
                // Red marks the one case the user cannot act on; both other tags are gray.
                addTag(
                    text = R.string.account_tag_round_up_not_eligible,
                    color = ContextCompat.getColor(context, R.color.chip_red),
                    ROUND_UP_NOT_ELIGIBLE_TAG,
                    tagPanel
                )
            }
        }
    }

    private fun isEnrolled(account: Account): Boolean {
        // Membership relies on Account equality through List.contains, not on a comparison of
        // account numbers.
        return enrolledAccounts.contains(account)
    }

    override fun getDescription(account: Account): String {
        return context.getString(
            R.string.payment_extension_account_label,
            account.summary.id.acctNbr
        )
    }

}
