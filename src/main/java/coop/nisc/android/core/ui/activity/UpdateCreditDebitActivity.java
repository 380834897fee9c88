package coop.nisc.android.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import coop.nisc.android.core.R;
import coop.nisc.android.core.concurrent.NiscAsyncTask;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.server.provider.BillingProvider;

/**
 * A stored card payment method (extra "…NiscEAcct", type ordinal in "…CardAcctType"). Deleting it
 * returns 702, a failure 705; leaving returns 704.
 */
public class UpdateCreditDebitActivity extends BaseActivity {

    private NiscEAcct niscEAcct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        niscEAcct = getIntent().getParcelableExtra("coop.nisc.android.core.NiscEAcct");
        setTitle(CardAcctType.values()[getIntent().getIntExtra("coop.nisc.android.core.CardAcctType", 0)].name());
        setResult(704);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        Button delete = new Button(this);
        delete.setText(R.string.act_btn_delete_payment_method);
        delete.setOnClickListener(v -> delete());
        layout.addView(delete);
        setContentView(layout);
    }

    private void delete() {
        final BillingProvider billingProvider = getInjector().getInstance(BillingProvider.class);
        new NiscAsyncTask<Void, Void, Boolean>(this, true) {
            @Override
            protected void doBeforeOnUiThread(Context context) {
                showLoading();
            }

            @Override
            protected Boolean doCheckedInBackgroundThread(Context context, Void... params) throws Exception {
                return billingProvider.deletePaymentMethod(niscEAcct);
            }

            @Override
            protected void doAfterOnUiThread(Context context, Boolean deleted) {
                removeLoading();
                setResult(deleted ? 702 : 705);
                finish();
            }

            @Override
            protected void handleError(Context context, Exception e) {
                removeLoading();
                if (!maybeHandleException(e)) {
                    setResult(705);
                    finish();
                }
            }
        }.execute((Void) null);
    }
}
