package coop.nisc.android.core.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import coop.nisc.android.core.R;
import coop.nisc.android.core.intent.ResultCode;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.server.provider.BillingProvider;

import java.util.concurrent.Callable;

/**
 * A stored card payment method (extra "…NiscEAcct", type ordinal in "…CardAcctType"). A new number
 * (when "allowUpdatingPaymentMethod") returns 703, deleting 702, a failure 705; leaving returns 704.
 */
public class UpdateCreditDebitActivity extends BaseActivity {

    private NiscEAcct niscEAcct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        niscEAcct = getIntent().getParcelableExtra("coop.nisc.android.core.NiscEAcct");
        setTitle(CardAcctType.values()[getIntent().getIntExtra("coop.nisc.android.core.CardAcctType", 0)].name());
        setResult(ResultCode.UPDATE_PAYMENT_METHOD_CANCELED);
        final BillingProvider billingProvider = getInjector().getInstance(BillingProvider.class);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        if (getIntent().getBooleanExtra("allowUpdatingPaymentMethod", false)) {
            final EditText number = new EditText(this);
            number.setInputType(InputType.TYPE_CLASS_NUMBER);
            number.setHint(niscEAcct.getAccount().getAccountNumber());
            layout.addView(number);
            Button update = new Button(this);
            update.setText(R.string.act_btn_update_payment_method);
            update.setOnClickListener(v -> submit(() -> billingProvider.updatePaymentMethod(niscEAcct, number.getText().toString()), 703));
            layout.addView(update);
        }
        Button delete = new Button(this);
        delete.setText(R.string.act_btn_delete_payment_method);
        delete.setOnClickListener(v -> submit(() -> billingProvider.deletePaymentMethod(niscEAcct), 702));
        layout.addView(delete);
        setContentView(layout);
    }

    private void submit(final Callable<Boolean> work, final int successCode) {
        runWithLoading(work, done -> {
            setResult(done ? successCode : 705);
            finish();
        }, e -> {
            if (!maybeHandleException(e)) {
                setResult(ResultCode.UPDATE_PAYMENT_METHOD_FAILED);
                finish();
            }
        });
    }
}
