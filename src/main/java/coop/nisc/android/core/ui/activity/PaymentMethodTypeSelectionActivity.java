/*
 * Hosts the type picker fragment, built from the optional list, amount and auto-pay extras, and
 * listens for the type it reports. When a type is picked, a dialog asks for the number. OK returns
 * a new NiscEAcct of that type and number as the result and closes the screen, while Cancel only
 * closes the dialog and leaves the picker open. Dialog ids 100 and 101 are served from the
 * fragment found under the pane's tag.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.ui.fragment.PaymentMethodTypeSelectionFragment;

import java.math.BigDecimal;

/**
 * Picks the type of a new payment method for the optional extras "…AccountList", "…PaymentAmount"
 * (String) and "…AutoPay", and takes its number. Returns RESULT_OK with the new method in data
 * extra "…NiscEAcct".
 */
public class PaymentMethodTypeSelectionActivity extends BaseSinglePaneActivity
        implements PaymentMethodTypeSelectionFragment.PaymentMethodTypeSelectedListener {

    @Override
    protected Fragment onCreatePane() {
        String amount = getIntent().getStringExtra("coop.nisc.android.core.PaymentAmount");
        // A missing amount extra reaches the fragment as null. A present one must be a plain
        // decimal string, or new BigDecimal throws.
        return PaymentMethodTypeSelectionFragment.newInstance(getIntent().getParcelableArrayListExtra("coop.nisc.android.core.AccountList"),
                amount == null ? null : new BigDecimal(amount), getIntent().getBooleanExtra("coop.nisc.android.core.AutoPay", false));
    }

    @Override
    public void paymentMethodTypeSelected(final CardAcctType type, boolean showPaymentAmountField) {
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Card types ask for a card number; every other type asks for a bank account number.
        number.setHint(type.isCard() ? R.string.act_hint_card_number : R.string.act_hint_bank_account_number);
        new AlertDialog.Builder(this)
                .setTitle(type.name())
                .setView(number)
                .setNegativeButton(R.string.act_btn_cancel, null)
                .setPositiveButton(R.string.generic_btn_ok, (dialog, which) -> {
                    // Whatever was typed, empty included, becomes the new method's number.
                    setResult(RESULT_OK, new Intent().putExtra("coop.nisc.android.core.NiscEAcct",
                            new NiscEAcct(type, number.getText().toString())));
                    finish();
                })
                .show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        PaymentMethodTypeSelectionFragment fragment = (PaymentMethodTypeSelectionFragment) getSupportFragmentManager().findFragmentByTag(getFRAGMENT_TAG());
        switch (id) {
            case 100:
                return fragment.getInvalidPaymentMethodDialog();
            case 101:
                // Built anew for each showing, so it names the limits of the gadget just tapped.
                Dialog dialog = fragment.getPaymentAmountInvalid();
                // removeDialog on dismiss drops the cached instance, so the next showing of 101
                // calls this method again instead of reusing the old dialog.
                dialog.setOnDismissListener(d -> removeDialog(id));
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }
}
