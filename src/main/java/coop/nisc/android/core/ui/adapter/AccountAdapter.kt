package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.ui.widget.TagPanel
import coop.nisc.android.core.util.UtilCurrency
import java.text.DateFormat
import java.util.Date

/**
 * List of account rows (`account_item_billing`): the description, the amount due with its due
 * date, and a panel of tags. Subclasses
 * change the row in getDataView, the tags in setTags and the text in getDescription. `data` holds
 * the payment extensions; when isPaymentExtensionEnabled, an account with one gets a tag for it.
 */
open class AccountAdapter @JvmOverloads constructor(
    val context: Context,
    protected val data: List<PaymentExtension>,
    @Suppress("UNUSED_PARAMETER") isInternationalEnabled: Boolean = false,
    protected val isPaymentExtensionEnabled: Boolean = false,
    @Suppress("UNUSED_PARAMETER") isBudgetBillingEnabled: Boolean = false,
) : BaseAdapter() {

    /**
     * The rows, one item each (an Account, or what the subclass's getDataView expects).
     */
    var items: List<Any> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getDataView(getItem(position), convertView, parent)
    }

    /**
     * Binds an Account row: description, amount due, due date and tags. A view without a
     * ViewHolder tag is replaced by a new row.
     */
    open fun getDataView(data: Any, convertView: View?, parent: ViewGroup): View {
        val row = if (convertView != null && convertView.tag is ViewHolder) {
            convertView
        } else {
            LayoutInflater.from(context).inflate(R.layout.account_item_billing, parent, false)
                .also { it.tag = ViewHolder(it) }
        }
        val holder = row.tag as ViewHolder
        val account = data as Account
        holder.description.text = getDescription(account)
        holder.amountDue.text = UtilCurrency.formatCurrency(account.summary.totalDue)
        holder.dueDate.text = account.summary.dueDate?.let { DateFormat.getDateInstance().format(Date(it)) }
        holder.tagPanel.visibility = View.VISIBLE
        setTags(account, STATUS_NONE, holder.tagPanel, parent)
        return row
    }

    /**
     * Puts the service-status tag for status (STATUS_PENDING_CONNECT, STATUS_PENDING_DISCONNECT,
     * STATUS_INACTIVE; anything else adds none) and, when enabled, the payment extension tag.
     */
    open fun setTags(account: Account, status: Int, tagPanel: TagPanel, parent: ViewGroup) {
        tagPanel.setWidthFromParent(parent)
        tagPanel.clearTags()
        val statusText = when (status) {
            STATUS_PENDING_CONNECT -> R.string.account_tag_pending_connect
            STATUS_PENDING_DISCONNECT -> R.string.account_tag_pending_disconnect
            STATUS_INACTIVE -> R.string.account_tag_inactive
            else -> 0
        }
        if (statusText != 0) {
            addTag(text = statusText, color = ContextCompat.getColor(context, R.color.chip_red), SERVICE_STATUS_TAG, tagPanel)
        }
        val accountNumber = account.summary.id.acctNbr.toLong().toString()
        val extension = data.firstOrNull { it.accountNumber == accountNumber }
        if (isPaymentExtensionEnabled && extension != null) {
            addTag(
                text = if (extension.isDelinquent) R.string.account_tag_payment_extension_delinquent
                else R.string.account_tag_payment_extension_current,
                color = ContextCompat.getColor(context, R.color.chip_gray),
                if (extension.isDelinquent) PAYMENT_EXTENSION_DELINQUENT_TAG else PAYMENT_EXTENSION_CURRENT_TAG,
                tagPanel
            )
        }
    }

    open fun getDescription(account: Account): String {
        return account.summary.id.acctNbr.toString()
    }

    protected fun addTag(@StringRes text: Int, @ColorInt color: Int, tagId: String, tagPanel: TagPanel) {
        tagPanel.addTag(context.getString(text), color, tagId)
    }

    /**
     * The views of one `account_item_billing` row.
     */
    class ViewHolder(view: View) {
        val accountItemCont: View = view.findViewById(R.id.account_item_cont)
        val description: TextView = view.findViewById(R.id.description)
        val amountDueLbl: TextView = view.findViewById(R.id.amount_due_lbl)
        val amountDue: TextView = view.findViewById(R.id.amount_due)
        val dueDateLabel: TextView = view.findViewById(R.id.due_date_label)
        val dueDate: TextView = view.findViewById(R.id.due_date)
        val message: TextView = view.findViewById(R.id.message)
        val center: Guideline = view.findViewById(R.id.center)
        val tagPanel: TagPanel = view.findViewById(R.id.tag_panel)
    }

    companion object {
        // Service-status codes passed to setTags.
        const val STATUS_NONE = 0
        const val STATUS_PENDING_CONNECT = 7
        const val STATUS_PENDING_DISCONNECT = 18
        const val STATUS_INACTIVE = 19

        // Tag ids, kept as each tag view's tag.
        const val SERVICE_STATUS_TAG = "serviceStatus"
        const val BUDGET_BILLING_ENROLLED_TAG = "budgetBillingEnrolled"
        const val BUDGET_BILLING_NOT_ENROLLED_TAG = "budgetBillingNotEnrolled"
        const val BUDGET_BILLING_NOT_ELIGIBLE_UNENROLL_TAG = "budgetBillingNotEligibleUnenroll"
        const val BUDGET_BILLING_NOT_ELIGIBLE_ENROLL_TAG = "budgetBillingNotEligibleEnroll"
        const val PAYMENT_EXTENSION_DELINQUENT_TAG = "paymentExtensionDelinquent"
        const val PAYMENT_EXTENSION_CURRENT_TAG = "paymentExtensionCurrent"
        const val PAYMENT_EXTENSION_ELIGIBLE_TAG = "paymentExtensionEligible"
        const val PAYMENT_EXTENSION_INELIGIBLE_TAG = "paymentExtensionIneligible"
        const val ROUND_UP_ENROLLED_TAG = "roundUpEnrolled"
        const val ROUND_UP_NOT_ENROLLED_TAG = "roundUpNotEnrolled"
        const val ROUND_UP_NOT_ELIGIBLE_TAG = "roundUpNotEligible"
    }
}
