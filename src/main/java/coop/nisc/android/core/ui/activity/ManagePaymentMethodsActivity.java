/*
 * Lists the user's stored payment methods in a single fragment pane and handles adding and editing
 * them through other screens. Adding goes to a type selection screen under request 106, and
 * editing opens a card or bank account screen under request 107. A new method returned from 106 is
 * sent to the billing provider on a background task, with a progress dialog shown meanwhile and
 * the list reloaded on success. Results from 107 reload the list or show a toast. Dialogs use the
 * activity's managed dialog ids, and the progress message and loaded methods survive recreation
 * through the saved state.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.concurrent.NiscAsyncTask;
import coop.nisc.android.core.intent.ResultCode;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.server.provider.BillingProvider;
import coop.nisc.android.core.ui.fragment.ManagePaymentMethodsFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;

import java.util.ArrayList;

public class ManagePaymentMethodsActivity extends BaseSinglePaneActivity implements ManagePaymentMethodsFragment.PaymentMethodSelectionListener,
                                                                                    MessageDialogFragment.MessageDialogListener {

    /**
     * Managed dialog ids passed to showDialog and built in onCreateDialog.
     */
    static final int DIALOG_ADDING_PAYMENT_METHOD = 100;
    static final int DIALOG_ERROR_ADDING_PAYMENT_METHOD = 101;
    static final int DIALOG_PAYMENT_METHOD_ALREADY_STORED = 102;

    private static final String PAYMENT_METHODS = "paymentMethods";
    private static final String PROGRESS_DIALOG_MSG = "progressDialogMsg";

    BillingProvider billingProvider;
    ArrayList<NiscEAcct> paymentMethods;
    /**
     * String resource id for the progress message, kept as an id rather than text so it can be
     * saved as an int and resolved again after recreation.
     */
    int progressDialogMsgRes;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTitle(R.string.bill_pay_title_manage_payment_method);

        billingProvider = getInjector().getInstance(BillingProvider.class);

        // With saved state the methods list and message come back from the Bundle; on a fresh
        // start the list stays null and the message defaults to the loading text.
        if (icicle != null) {
            paymentMethods = icicle.getParcelableArrayList(PAYMENT_METHODS);
            progressDialogMsgRes = icicle.getInt(PROGRESS_DIALOG_MSG);
        } else {
            progressDialogMsgRes = R.string.bill_pay_dialog_loading_payment_methods;
        }
        setProgressDialogMsg(getString(progressDialogMsgRes));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(PAYMENT_METHODS, paymentMethods);
        outState.putInt(PROGRESS_DIALOG_MSG, progressDialogMsgRes);
    }

    @Override
    protected Fragment onCreatePane() {
        return new ManagePaymentMethodsFragment();
    }

    @Override
    public void editPaymentMethod(NiscEAcct niscEAcct, Boolean allowUpdatingPaymentMethods) {
        // The card flag picks the edit screen: cards go to the credit/debit screen, everything
        // else to the checking/savings screen.
        boolean isCard = niscEAcct.isCardSw();
        Class activityClass = isCard ? UpdateCreditDebitActivity.class : UpdateCheckingSavingsActivity.class;

        // The account type travels as the ordinal of the CardAcctType constant named by the
        // account's type string; valueOf throws if that string names no constant. The outcome
        // comes back under request 107.
        startActivityForResult(
                new Intent(this, activityClass)
                        .putExtra("coop.nisc.android.core.NiscEAcct", niscEAcct)
                        .putExtra("coop.nisc.android.core.CardAcctType", CardAcctType.valueOf(niscEAcct.getAccount().getCardAcctType()).ordinal())
                        .putExtra("allowUpdatingPaymentMethod", allowUpdatingPaymentMethods)
                        .putExtra("editStoredPaymentMethod", "editStoredPaymentMethod"),
                107);
    }

    @Override
    public void addPaymentMethod() {
        // Under request 106 the chosen screen is expected to return the new method as a NiscEAcct
        // extra with RESULT_OK.
        startActivityForResult(new Intent(this, PaymentMethodTypeSelectionActivity.class),
                106);
    }

    @Override
    public void messageDialogDismissed(String tag) {
        // Only the message dialog tagged "300" closes the screen; other message dialogs are simply
        // dismissed.
        if ("300".equals(tag)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 106 carries a newly entered method to store; request 107 reports how an edit or
        // delete ended. Other requests go to the base class.
        switch (requestCode) {
        case 106:
            switch (resultCode) {
            case RESULT_OK:
                // RESULT_OK is taken to come with data holding the method; any other result, such
                // as a cancel, does nothing.
                NiscEAcct niscEAcct = data.getParcelableExtra("coop.nisc.android.core.NiscEAcct");
                addPaymentMethod(niscEAcct);
                break;
            default:
                break;
            }
            break;
        case 107:
            switch (resultCode) {
            case ResultCode.UPDATE_PAYMENT_METHOD_SUCCESS:
                // The pane is found by the base class's fragment tag so its list can be fetched
                // again to show the change.
                ManagePaymentMethodsFragment paymentMethodsFragment = (ManagePaymentMethodsFragment) getSupportFragmentManager()
                        .findFragmentByTag(getFRAGMENT_TAG());
                paymentMethodsFragment.reloadPaymentMethods();
                Toast.makeText(this, getString(R.string.bill_pay_toast_payment_method_update_success), Toast.LENGTH_LONG).show();
                break;
            case ResultCode.UPDATE_PAYMENT_METHOD_FAILED:
                Logger.w(ManagePaymentMethodsActivity.class, "update payment method failed");
                Toast.makeText(this, getString(R.string.bill_pay_toast_payment_method_update_fail), Toast.LENGTH_LONG).show();
                break;
            case ResultCode.UPDATE_PAYMENT_METHOD_CANCELED:
                Logger.w(ManagePaymentMethodsActivity.class, "update payment method canceled");
                break;
            case ResultCode.DELETE_PAYMENT_METHOD_SUCCESS:
                paymentMethodsFragment = (ManagePaymentMethodsFragment) getSupportFragmentManager().findFragmentByTag(getFRAGMENT_TAG());
                paymentMethodsFragment.reloadPaymentMethods();
                // Quantity 1 selects the singular plural form, since the edit screen deletes one
                // method.
                Toast.makeText(this, getResources().getQuantityString(R.plurals.bill_pay_toast_payment_methods_deleted_success, 1), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    private void addPaymentMethod(final NiscEAcct paymentMethod) {
        // The add runs off the UI thread: the progress dialog shows first, the provider call
        // returns whether the add succeeded, and the result or any thrown error is handled back on
        // the UI thread.
        NiscAsyncTask<Void, Void, Boolean> task = new NiscAsyncTask<Void, Void, Boolean>(this, true) {

            @Override
            protected void doBeforeOnUiThread(Context context) {
                showDialog(DIALOG_ADDING_PAYMENT_METHOD);
            }

            @Override
            protected Boolean doCheckedInBackgroundThread(Context context, Void... params) throws Exception {
                return billingProvider.addPaymentMethod(paymentMethod);
            }

            @Override
            protected void doAfterOnUiThread(Context context, Boolean result) {
                // The callback's context is cast back to this activity to reach its dialogs and
                // fragments.
                final ManagePaymentMethodsActivity activity = (ManagePaymentMethodsActivity) context;
                // removeDialog both hides the progress dialog and drops the cached instance, so
                // the next add builds it fresh.
                activity.removeDialog(DIALOG_ADDING_PAYMENT_METHOD);
                // A false result is a reported failure that shows only a toast; thrown exceptions
                // go to handleError instead.
                if (result) {
                    Toast.makeText(ManagePaymentMethodsActivity.this, getString(R.string.bill_pay_toast_payment_method_added_success),
                            Toast.LENGTH_LONG).show();
                    final ManagePaymentMethodsFragment paymentMethodsFragment = (ManagePaymentMethodsFragment) activity.getSupportFragmentManager()
                            .findFragmentByTag(BaseSinglePaneActivity.getFRAGMENT_TAG());
                    paymentMethodsFragment.reloadPaymentMethods();
                } else {
                    Toast.makeText(ManagePaymentMethodsActivity.this, getString(R.string.bill_pay_toast_payment_method_added_fail), Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            protected void handleError(Context context, Exception e) {
                removeDialog(DIALOG_ADDING_PAYMENT_METHOD);
                // A message such as "card ****1234 is already stored" matches: one or more
                // asterisks, exactly four digits, then the phrase, with anything before or after.
                // That case gets its own dialog instead of the generic error.
                if (e.getMessage() != null && e.getMessage().matches(".*[*]+[0-9]{4} is already stored.*")) {
                    showDialog(DIALOG_PAYMENT_METHOD_ALREADY_STORED);
                } else if (!ManagePaymentMethodsActivity.this.maybeHandleException(e)) {
                    showDialog(DIALOG_ERROR_ADDING_PAYMENT_METHOD);
                }
            }
        };
        // The task takes no parameters; a single null Void fills the varargs.
        task.execute((Void) null);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
        case DIALOG_ADDING_PAYMENT_METHOD:
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.bill_pay_dialog_adding_payment_method));
            return dialog;
        case DIALOG_ERROR_ADDING_PAYMENT_METHOD:
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.generic_dialog_title_error)
                    .setMessage(R.string.bill_pay_dialog_add_payment_method_error)
                    .setNeutralButton(R.string.generic_btn_ok, null)
                    .create();
        case DIALOG_PAYMENT_METHOD_ALREADY_STORED:
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.generic_dialog_title_error)
                    .setMessage(R.string.bill_pay_dialog_payment_method_already_stored)
                    .setNeutralButton(R.string.generic_btn_ok, null)
                    .create();
        default:
            return super.onCreateDialog(id);
        }
    }
}
