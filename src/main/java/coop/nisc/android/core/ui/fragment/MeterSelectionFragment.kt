/*
 * Shows the meter summaries from the fragment's arguments as one row each and, on a tap, hands the
 * tapped summary and the account with the same account number to the host activity. createInstance
 * copies both lists into the argument bundle, and onViewCreated reads them back under the same
 * keys. The tap handler casts the host to MeterSelectionListener, so the host activity has to
 * implement it.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary

/**
 * Lists the meters the member reads; a tapped meter and its account go to the host's
 * MeterSelectionListener.
 */
class MeterSelectionFragment : SimplePaneFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A list passed to createInstance as null reads back as null here and becomes an empty
        // list, so the rest of the method needs no null checks.
        val accounts = requireArguments().getParcelableArrayList<Account>(ACCOUNTS) ?: ArrayList()
        val summaries = requireArguments().getParcelableArrayList<ConsumerReadMeterSummary>(SUMMARIES) ?: ArrayList()
        // The no-meters text shows only when there are no summaries; otherwise the message line is
        // cleared.
        message.text = if (summaries.isEmpty()) getString(R.string.fragment_no_meters) else ""
        // Row i is built from summary i, so the tapped position indexes straight back into
        // summaries.
        showList(summaries.map { getString(R.string.fragment_meter_row, it.meterNumber, it.acctNbr.toString()) }) {
            val summary = summaries[it]
            // The account is null when no account has the summary's account number; if several
            // match, the first in the list wins.
            val account = accounts.firstOrNull { account -> account.summary.id.acctNbr == summary.acctNbr }
            (activity as MeterSelectionListener).meterSummarySelected(summary, account)
        }
    }

    interface MeterSelectionListener {
        fun meterSummarySelected(summary: ConsumerReadMeterSummary?, account: Account?)
    }

    companion object {
        const val TAG = "meterSelection"
        private const val ACCOUNTS = "accounts"
        private const val SUMMARIES = "summaries"

        @JvmStatic
        fun createInstance(accounts: List<Account>?, summaries: List<ConsumerReadMeterSummary>?): MeterSelectionFragment =
            MeterSelectionFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ACCOUNTS, accounts?.let { ArrayList(it) })
                    putParcelableArrayList(SUMMARIES, summaries?.let { ArrayList(it) })
                }
            }
    }
}
