/*
 * Shows why a payment was declined and lets the user pick another payment method or return to the
 * bill pay dashboard. Which pane appears depends on whether the launching Intent holds a scheduled
 * payment.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.intent.ResultCode;
import coop.nisc.android.core.pojo.payment.ScheduledPayment;
import coop.nisc.android.core.ui.fragment.PaymentDeclinedFragment;
import coop.nisc.android.core.ui.fragment.ScheduledPaymentDeclinedFragment;

public class PaymentDeclinedActivity extends BaseSinglePaneActivity implements PaymentDeclinedFragment.PaymentDeclinedButtonListener,
                                                                               ScheduledPaymentDeclinedFragment.PaymentDeclinedButtonListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bill_pay_title_payment_declined);
    }

    @Override
    protected Fragment onCreatePane() {
        Intent intent = getIntent();
        ScheduledPayment scheduledPayment = intent.getParcelableExtra("coop.nisc.android.core.scheduledPayments");
        // Without a scheduled payment, the one-time declined pane is built from the payment method
        // and payment response extras; a scheduled payment gets its own pane.
        if (scheduledPayment == null) {
            return PaymentDeclinedFragment.newInstance(intent.getParcelableExtra("coop.nisc.android.core.NiscEAcct"),
                    intent.getParcelableExtra("coop.nisc.android.core.PaymentResponse"));
        } else {
            return ScheduledPaymentDeclinedFragment.newInstance(scheduledPayment);
        }
    }

    @Override
    public void newPaymentMethodButtonClicked() {
        // Finishes with the PAYMENT_DECLINED result code for the launching screen to act on.
        setResult(ResultCode.PAYMENT_DECLINED);
        finish();
    }

    @Override
    public void backToBnpButtonClicked() {
        // Opens the dashboard as a new screen with its title passed as an extra, then closes this
        // one so Back does not return to the decline.
        Intent intent = new Intent(this, BillPayDashboardActivity.class);
        intent.putExtra("coop.nisc.android.core.Title", "Bill & Pay");
        startActivity(intent);
        finish();
    }
}
