/*
 * Builds the payment form in code. It shows one line per account number and per receivable
 * customer, an amount field prefilled from the extra or the total due, a single-choice list of
 * stored methods loaded through BillingProvider, and buttons to add a method or pay. The chosen
 * method lives in paymentMethod: a row tap or a returned new method sets it, and a decline clears
 * it. showPaymentMethods rebuilds the rows from paymentMethods and rechecks the choice. pay reads
 * the amount and choice, submits them with the accounts and customers, and routes by whether the
 * response has a confirmation number.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.intent.ResultCode;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.server.provider.BillingProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.ui.fragment.ManagePaymentMethodsFragment;
import coop.nisc.android.core.util.UtilAccount;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Pays the accounts in extra "…AccountList" and the customers in
 * "…miscellaneousReceivableCustomerList" the amount shown (from "…PaymentAmount") with the payment
 * method chosen: a stored one, or a new one from PaymentMethodTypeSelectionActivity (request 106).
 * A payment made brings the dashboard back with PaymentResponse 10 for request 100; a declined one
 * opens PaymentDeclinedActivity (request 13), whose result 13 has another method chosen.
 */
public class PaymentDetailsActivity extends BaseActivity {

    private ArrayList<Account> accounts;
    private ArrayList<Customer> customers;
    private EditText amount;
    private ListView methodList;
    /**
     * Row positions of methodList map one to one onto this list, and both the click listener and
     * showPaymentMethods rely on that. Methods added during this visit are appended after whatever
     * is already here.
     */
    private final ArrayList<NiscEAcct> paymentMethods = new ArrayList<>();
    /**
     * Stays null until the member taps a row or adds a method, and pay refuses to run while it is
     * null.
     */
    private NiscEAcct paymentMethod;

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
                customerView.setText(getString(R.string.fragment_receivable_customer,
                        customer.getAccountIds() == null ? "" : TextUtils.join(", ", customer.getAccountIds())));
                layout.addView(customerView);
            }
        }
        amount = new EditText(this);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amount.setHint(R.string.act_hint_payment_amount);
        String given = getIntent().getStringExtra("coop.nisc.android.core.PaymentAmount");
        // With no amount extra, the field starts at the total due of all the accounts and
        // customers, as computed by UtilAccount.
        amount.setText(given != null ? given : UtilAccount.calculateTotalAmountDue(accounts, customers).toString());
        layout.addView(amount);
        methodList = new ListView(this);
        methodList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        methodList.setOnItemClickListener((parent, view, position, id) -> paymentMethod = paymentMethods.get(position));
        layout.addView(methodList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button newMethod = new Button(this);
        newMethod.setText(R.string.fragment_add_payment_method);
        newMethod.setOnClickListener(v -> {
            // The add flow receives the amount as a String, and only when the field parses.
            // Otherwise paymentAmount marks the field and nothing starts.
            BigDecimal paymentAmount = paymentAmount();
            if (paymentAmount != null) {
                startActivityForResult(new Intent(this, PaymentMethodTypeSelectionActivity.class)
                        .putExtra("coop.nisc.android.core.AccountList", accounts)
                        .putExtra("coop.nisc.android.core.PaymentAmount", paymentAmount.toString()), 106);
            }
        });
        layout.addView(newMethod);
        Button pay = new Button(this);
        pay.setText(R.string.act_btn_pay);
        pay.setOnClickListener(v -> pay());
        layout.addView(pay);
        setContentView(layout);

        final BillingProvider billingProvider = getInjector().getInstance(BillingProvider.class);
        // Stored methods arrive through the success callback. On failure, maybeHandleException may
        // deal with the error itself; only if it does not is the load-failed dialog shown.
        runWithLoading(billingProvider::getPaymentMethods, stored -> {
            paymentMethods.addAll(stored);
            showPaymentMethods();
        }, e -> {
            if (!maybeHandleException(e)) {
                showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_load_failed), false, "errorDialog");
            }
        });
    }

    private void showPaymentMethods() {
        ArrayList<String> labels = new ArrayList<>();
        for (NiscEAcct method : paymentMethods) {
            labels.add(ManagePaymentMethodsFragment.label(this, method));
        }
        methodList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        if (paymentMethod != null) {
            // Setting a new adapter on a ListView clears its checked rows, so the current choice
            // is rechecked here. indexOf finds it by equals.
            methodList.setItemChecked(paymentMethods.indexOf(paymentMethod), true);
        }
    }

    /** The amount entered; null, with the field marked, when it is not a number. */
    private BigDecimal paymentAmount() {
        try {
            // BigDecimal parses the raw text. "12.50" gives 12.50, while an empty field or text
            // like "1.2.3" throws and marks the field. Zero passes this check.
            return new BigDecimal(amount.getText().toString());
        } catch (NumberFormatException e) {
            amount.setError(getString(R.string.act_hint_payment_amount));
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 106 && resultCode == RESULT_OK) {
            // A new method is for this payment only: it is listed and chosen.
            paymentMethod = data.getParcelableExtra("coop.nisc.android.core.NiscEAcct");
            paymentMethods.add(paymentMethod);
            showPaymentMethods();
        } else if (requestCode == 13 && resultCode == ResultCode.PAYMENT_DECLINED) {
            // After a decline, the failed method stays listed but is no longer chosen, so the next
            // pay asks for a choice until another row is tapped.
            paymentMethod = null;
            methodList.clearChoices();
            methodList.requestLayout();
        }
    }

    private void pay() {
        final BigDecimal paymentAmount = paymentAmount();
        if (paymentAmount == null) {
            return;
        }
        // Copied to a final local, so the background call pays with the method chosen at tap time
        // even if the choice changes meanwhile.
        final NiscEAcct method = paymentMethod;
        if (method == null) {
            showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_choose_payment_method), false, "errorDialog");
            return;
        }
        final BillingProvider billingProvider = getInjector().getInstance(BillingProvider.class);
        runWithLoading(() -> billingProvider.makePayment(accounts, customers, paymentAmount, method), response -> {
            // A confirmation number means the payment went through. CLEAR_TOP with SINGLE_TOP
            // brings back an existing dashboard and drops the screens above it, and this screen
            // also returns RESULT_OK and closes.
            if (response.getConfirmationNumber() != null) {
                startActivity(new Intent(this, BillPayDashboardActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("coop.nisc.android.core.PaymentResponse", 10)
                        .putExtra("coop.nisc.android.core.requestCode", 100));
                setResult(RESULT_OK);
                finish();
            } else {
                // Without a confirmation number, the payment counts as declined. The decline
                // screen gets the method and the full response, and its result comes back to
                // onActivityResult under request 13.
                startActivityForResult(new Intent(this, PaymentDeclinedActivity.class)
                        .putExtra("coop.nisc.android.core.NiscEAcct", method)
                        .putExtra("coop.nisc.android.core.PaymentResponse", response), 13);
            }
        }, e -> {
            if (!maybeHandleException(e)) {
                // A DataProviderException shows its own message; any other error shows the generic
                // payment-failed text.
                showMessageDialog(getString(R.string.generic_dialog_title_error), e instanceof DataProviderException
                        ? e.getMessage() : getString(R.string.act_msg_payment_failed), false, "errorDialog");
            }
        });
    }
}
