package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.server.provider.BillingProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilAccount;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Pays the accounts in extra "…AccountList" and the customers in
 * "…miscellaneousReceivableCustomerList" the amount shown (from "…PaymentAmount"). A payment made
 * brings the dashboard back with PaymentResponse 10 for request 100; a declined one opens PaymentDeclinedActivity.
 */
public class PaymentDetailsActivity extends BaseActivity {

    private ArrayList<Account> accounts;
    private ArrayList<Customer> customers;
    private EditText amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.act_title_payment_details);
        accounts = getIntent().getParcelableArrayListExtra("coop.nisc.android.core.AccountList");
        customers = getIntent().getParcelableArrayListExtra("coop.nisc.android.core.miscellaneousReceivableCustomerList");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        if (accounts != null) {
            for (Account account : accounts) {
                TextView accountView = new TextView(this);
                accountView.setText(UtilAccount.buildAccountNumber(account));
                layout.addView(accountView);
            }
        }
        if (customers != null) {
            for (Customer customer : customers) {
                TextView customerView = new TextView(this);
                customerView.setText(getString(R.string.fragment_receivable_customer, String.valueOf(customer.getAccountIds())));
                layout.addView(customerView);
            }
        }
        amount = new EditText(this);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amount.setHint(R.string.act_hint_payment_amount);
        String given = getIntent().getStringExtra("coop.nisc.android.core.PaymentAmount");
        amount.setText(given != null ? given : UtilAccount.calculateTotalAmountDue(accounts, customers).toString());
        layout.addView(amount);
        Button pay = new Button(this);
        pay.setText(R.string.act_btn_pay);
        pay.setOnClickListener(v -> pay());
        layout.addView(pay);
        setContentView(layout);
    }

    private void pay() {
        final BigDecimal paymentAmount;
        try {
            paymentAmount = new BigDecimal(amount.getText().toString());
        } catch (NumberFormatException e) {
            amount.setError(getString(R.string.act_hint_payment_amount));
            return;
        }
        final BillingProvider billingProvider = getInjector().getInstance(BillingProvider.class);
        runWithLoading(() -> billingProvider.makePayment(accounts, customers, paymentAmount), response -> {
            if (response.getConfirmationNumber() != null) {
                startActivity(new Intent(this, BillPayDashboardActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("coop.nisc.android.core.PaymentResponse", 10)
                        .putExtra("coop.nisc.android.core.requestCode", 100));
                setResult(RESULT_OK);
                finish();
            } else {
                startActivityForResult(new Intent(this, PaymentDeclinedActivity.class)
                        .putExtra("coop.nisc.android.core.PaymentResponse", response), 13);
            }
        }, e -> {
            if (!maybeHandleException(e)) {
                showMessageDialog(getString(R.string.generic_dialog_title_error), e instanceof DataProviderException
                        ? e.getMessage() : getString(R.string.act_msg_payment_failed), false, "errorDialog");
            }
        });
    }
}
