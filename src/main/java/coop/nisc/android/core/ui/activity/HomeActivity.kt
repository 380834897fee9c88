/*
 * Shows a list of screen titles, each paired with the activity it opens, and a tap starts that
 * activity directly. The meter reading entry is the exception: it first loads the member's
 * accounts and meter summaries in runWithLoading, then starts with both as extras. If that load
 * fails, maybeHandleException gets the error first, and only an error it leaves unhandled shows
 * the generic load-failed dialog.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.server.provider.BillingProvider

/**
 * The signed-in start screen: a plain list of the screens that need no extras, and of the meter
 * reading entry, whose accounts and meters it loads first.
 */
class HomeActivity : BaseActivity() {
    /**
     * The click handler indexes this list by row position, so each label must stay paired with its
     * target. The meter reading pair is matched by class rather than position, so it can move
     * freely.
     */
    private val screens = listOf(
        R.string.bill_pay_title_bill_pay_dashboard to BillPayDashboardActivity::class.java,
        R.string.bill_pay_title_manage_payment_method to ManagePaymentMethodsActivity::class.java,
        R.string.home_text_gadget_documents to SelectDocumentTypeActivity::class.java,
        R.string.home_text_gadget_meter_reading to EnterMeterReadingActivity::class.java,
        R.string.budget_billing_enrollment_details_title to BudgetBillingAboutActivity::class.java,
        R.string.round_up_default_program_name to RoundUpEnrollmentDetailsActivity::class.java,
        R.string.act_title_contact_us to ContactUsActivity::class.java,
        R.string.act_title_track_issues to TrackIssueStatusActivity::class.java,
        R.string.settings_title to SettingsActivity::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, screens.map { getString(it.first) })
        list.setOnItemClickListener { _, _, position, _ ->
            if (screens[position].second == EnterMeterReadingActivity::class.java) enterMeterReading()
            else startActivity(Intent(this, screens[position].second))
        }
        setContentView(list)
    }

    private fun enterMeterReading() {
        // The intent is built inside the loading call, so both fetches finish before the activity
        // starts. The summaries are copied into an ArrayList because that is the type
        // putParcelableArrayListExtra takes.
        runWithLoading({
            Intent(this, EnterMeterReadingActivity::class.java)
                .putParcelableArrayListExtra("coop.nisc.android.core.AccountList",
                    injector.getInstance(AccountRetrievalModel::class.java).getAccounts(false, false, false, null).accounts)
                .putParcelableArrayListExtra("ConsumerReadMeterData",
                    ArrayList(injector.getInstance(BillingProvider::class.java).getConsumerReadMeterSummaries()))
        }, { startActivity(it) }, { e ->
            if (!maybeHandleException(e)) {
                showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_load_failed), false, "errorDialog")
            }
        })
    }
}
