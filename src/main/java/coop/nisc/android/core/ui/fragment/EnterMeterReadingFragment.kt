/*
 * Meter reading screen; the arguments from createInstance hold the account, the meter summary and
 * whether future dates are allowed. Submit validates both inputs, stores the parsed pair in
 * pendingReading and pendingDate, and shows a ConfirmationDialogFragment; the host forwards the
 * answer to the confirmDialog methods. confirmDialogYesClicked sends the stored pair with
 * BillingProvider.submitMeterReading. On success it shows a dialog that finishes the host.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Takes a reading and its date for the chosen meter. Submit asks for confirmation; the host
 * passes the answer back through confirmDialog*Clicked, and Yes sends the reading. A future date
 * is refused unless allowed.
 */
class EnterMeterReadingFragment : SimplePaneFragment() {

    /**
     * Strict parsing rejects a day past the end of its month instead of rolling it into the next
     * month; Locale.US keeps the pattern's digits ASCII whatever the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
    /**
     * Set only after validation. No or cancel clears the reading alone, which is enough because
     * Yes returns when either value is null.
     */
    private var pendingReading: BigDecimal? = null
    private var pendingDate: Date? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val account = args.getParcelable<Account>(ACCOUNT)
        val summary = args.getParcelable<ConsumerReadMeterSummary>(SUMMARY)
        // A missing meter number or account number shows as empty text.
        message.text = getString(R.string.fragment_meter_row, summary?.meterNumber ?: "",
            account?.summary?.id?.acctNbr?.toString() ?: "")
        val reading = input(0, getString(R.string.fragment_reading_hint),
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        val date = input(1, getString(R.string.fragment_reading_date_hint), InputType.TYPE_CLASS_DATETIME)
        // Today's date is prefilled only on first creation, so a restored edit is not overwritten.
        if (savedInstanceState == null) date.setText(dateFormat.format(Date()))
        button(0, getString(R.string.fragment_submit)) {
            // toBigDecimalOrNull gives null for empty or malformed text such as 12.3.4, and both
            // cases are reported as required.
            val value = reading.text.toString().toBigDecimalOrNull()
            // parse throws on text it cannot read, and any exception becomes null, which is
            // reported as an invalid date.
            val readDate = try { dateFormat.parse(date.text.toString()) } catch (e: Exception) { null }
            when {
                value == null -> reading.error = getString(R.string.fragment_required)
                readDate == null -> date.error = getString(R.string.fragment_invalid_date)
                // A date counts as future only if it is after now; today's date parses to
                // midnight, so it passes.
                readDate.after(Date()) && !args.getBoolean(ALLOW_FUTURE) -> date.error = getString(R.string.fragment_future_date)
                else -> {
                    pendingReading = value
                    pendingDate = readDate
                    // The reading is shown in plain notation, so an entry of 1E+3 appears as 1000;
                    // the date appears as typed.
                    ConfirmationDialogFragment.newInstance(getString(R.string.fragment_submit),
                        getString(R.string.fragment_confirm_reading, value.toPlainString(), date.text.toString()))
                        .show(parentFragmentManager, "confirmMeterReading")
                }
            }
        }
    }

    /**
     * Host callback for the confirmation's Yes. The account and summary are read again from the
     * arguments for the request.
     */
    fun confirmDialogYesClicked() {
        val args = requireArguments()
        val reading = pendingReading ?: return
        val date = pendingDate ?: return
        load({
            SmartHubToothpick.getInjector().getInstance(BillingProvider::class.java).submitMeterReading(
                args.getParcelable<Account>(ACCOUNT), args.getParcelable<ConsumerReadMeterSummary>(SUMMARY), reading, date)
        }) {
            // The success dialog finishes the host on dismissal, ending the flow.
            MessageDialogFragment.Builder(getString(R.string.generic_dialog_title_success),
                getString(R.string.fragment_reading_submitted)).finishActivityOnDismiss(true).build()
                .show(parentFragmentManager, "readingSubmitted")
        }
    }

    fun confirmDialogNoClicked() {
        pendingReading = null
    }

    fun confirmDialogCanceled() {
        pendingReading = null
    }

    companion object {
        private const val ACCOUNT = "account"
        private const val SUMMARY = "summary"
        private const val ALLOW_FUTURE = "allowSubmittingInTheFuture"

        @JvmStatic
        fun createInstance(account: Account?, summary: ConsumerReadMeterSummary?, allowSubmittingInTheFuture: Boolean): EnterMeterReadingFragment =
            EnterMeterReadingFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ACCOUNT, account)
                    putParcelable(SUMMARY, summary)
                    putBoolean(ALLOW_FUTURE, allowSubmittingInTheFuture)
                }
            }
    }
}
