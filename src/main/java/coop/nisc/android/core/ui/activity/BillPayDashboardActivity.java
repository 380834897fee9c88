/*
 * Loads and shows a bill pay dashboard of accounts, miscellaneous-receivable customers and payment
 * extensions, and launches the payment and prepaid screens from its buttons. onCreate gets the
 * view model and, on recreation, restores the fragment reference, the lists and the forceRefresh
 * flag. onPostCreate then always calls refresh, which clears the fragment and asks the view model
 * for data using the stored email and forceRefresh. The success callback stores the lists and
 * either updates the fragment or shows a no-accounts dialog. Both the success and the exception
 * paths clear forceRefresh. Only refreshPage, which onNewIntent also calls after a successful
 * payment, sets it back to true.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import coop.nisc.android.core.R;
import coop.nisc.android.core.accounts.AccountRetrievalModelController;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.intent.ResultCode;
import coop.nisc.android.core.model.modelcontroller.CustomerRetrievalModelController;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountRetrievalResult;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.payment.PaymentExtension;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.ui.fragment.BillPayDashboardFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilCustomer;
import coop.nisc.android.core.viewmodel.BillPayViewModel;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class BillPayDashboardActivity extends BaseSinglePaneActivity implements MessageDialogFragment.MessageDialogListener, BillPayDashboardFragment.BillPayDashboardButtonListener {
    static final String LOADING_DIALOG_TAG = "loadingDialog";
    static final String ERROR_DIALOG_TAG = "errorDialog";

    private static final String NO_ACCOUNTS_DIALOG_TAG = "noAccountsDialog";
    private static final String FORCE_REFRESH = "forceRefresh";
    private static final String ACCOUNTS_RECEIVABLE_ACCOUNTS = "accounts";
    private static final String MISCELLANEOUS_RECEIVABLE_CUSTOMERS = "customers";
    private static final String PAYMENT_EXTENSIONS = "paymentExtentions";
    /**
     * Not read anywhere in this class; data comes through billPayViewModel.
     */
    @Inject
    AccountRetrievalModelController controller;
    @Inject
    CustomerRetrievalModelController customerModelController;
    BillPayDashboardFragment billPayDashboardFragment;
    ArrayList<Account> accounts;
    List<Customer> customers;
    List<PaymentExtension> paymentExtensions;
    /**
     * Not read anywhere in this class.
     */
    private static final String CONSUMER_READ_METERS = "consumerReadMeters";
    @Inject
    SharedPreferences preferences;

    /**
     * Starts true so the first load of a new activity passes true to the view model. It is saved
     * in the bundle so a recreated activity keeps the current value.
     */
    private boolean forceRefresh = true;
    /**
     * Read from the launching intent in onCreatePane. It decides whether the total-balance payment
     * uses request code 126 or 100.
     */
    private boolean accessedFromHome = false;

    private BillPayViewModel billPayViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders scopes the model to this activity, so the same instance, and any load
        // it has in flight, survives a configuration change.
        billPayViewModel = ViewModelProviders.of(this).get(BillPayViewModel.class);

        setTitle(R.string.bill_pay_title_bill_pay_dashboard);
        if (savedInstanceState != null) {
            // Restore the fragment reference and the saved data
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Re-points the field at the fragment that the fragment manager restored under the
            // base tag, so update and clear reach the fragment on screen.
            billPayDashboardFragment = (BillPayDashboardFragment) fragmentManager.findFragmentByTag(getFRAGMENT_TAG());
            accounts = savedInstanceState.getParcelableArrayList(ACCOUNTS_RECEIVABLE_ACCOUNTS);
            customers = savedInstanceState.getParcelableArrayList(MISCELLANEOUS_RECEIVABLE_CUSTOMERS);
            paymentExtensions = savedInstanceState.getParcelableArrayList(PAYMENT_EXTENSIONS);
            // Defaults to true if the key is absent.
            forceRefresh = savedInstanceState.getBoolean(FORCE_REFRESH, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onLoading in getBillPayData is empty, so this is the only place in this class that calls
        // showLoading.
        if (billPayViewModel.billPayDataLoading()) {
            showLoading();
        }
    }

    /**
     * Builds the success, error and loading callbacks and observes the view model's result with
     * this activity as lifecycle owner.
     */
    private void getBillPayData() {
        Function1<BillPayViewModel.BillPayData, Unit> onSuccess = new Function1<BillPayViewModel.BillPayData, Unit>() {
            @Override
            public Unit invoke(BillPayViewModel.BillPayData billPayData) {
                AccountRetrievalResult accountRetrievalResult = billPayData.getAccountRetrievalResult();
                List<Customer> customers = billPayData.getCustomers();
                List<PaymentExtension> paymentExtensions = billPayData.getExtensions();
                // Only GET_ACCOUNTS_RESULT is accepted. Any other code throws from inside the
                // observer, before forceRefresh is cleared and the loading indicator is removed.
                switch (accountRetrievalResult.getResultCode()) {
                    case ResultCode.GET_ACCOUNTS_RESULT:
                        // Kept in fields so onSaveInstanceState can save them and
                        // prepaidHistoryButtonClicked can filter them.
                        accounts = accountRetrievalResult.getAccounts();
                        BillPayDashboardActivity.this.customers = customers;
                        BillPayDashboardActivity.this.paymentExtensions = paymentExtensions;

                        // A null or empty account list gets the no-accounts dialog and the
                        // fragment is not updated. Because refresh cleared the fragment first, the
                        // dashboard stays empty.
                        if (UtilCollection.isNullOrEmpty(accounts)) {
                            handleNoAccounts();
                        } else {
                            billPayDashboardFragment.update(accounts, BillPayDashboardActivity.this.customers, paymentExtensions);
                        }

                        break;
                    default:
                        throw new IllegalStateException("Result code [" + accountRetrievalResult.getResultCode() + "] is invalid");
                }
                // From here on, getBillPayData passes false until refreshPage sets the flag again.
                forceRefresh = false;
                removeLoading();
                return null;
            }
        };

        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                // A Throwable that is an Error is rethrown wrapped in a new Error. Only Exceptions
                // reach the dialogs and the flag reset below.
                if (throwable instanceof Error) {
                    throw new Error(throwable);
                } else {
                    Exception exception = (Exception) throwable;
                    // NO_CONNECTION gets the no-internet message. For any other failure,
                    // maybeHandleException gets the first chance, and the generic error dialog is
                    // shown only when it returns false.
                    if (exception instanceof DataProviderException && ((DataProviderException) exception).getResultCode() == ResultCode.NO_CONNECTION) {
                        showMessageDialog(getString(R.string.generic_dialog_title_error),
                                getString(R.string.account_text_unable_to_get_accounts_no_internet),
                                true,
                                ERROR_DIALOG_TAG);
                    } else {
                        if (!maybeHandleException(exception)) {
                            showMessageDialog(getString(R.string.generic_dialog_title_error),
                                    getString(R.string.account_text_unable_to_get_accounts),
                                    true,
                                    ERROR_DIALOG_TAG);
                        }
                    }
                    forceRefresh = false;
                    removeLoading();
                }
                return null;
            }
        };
        Function0<Unit> onLoading = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        };

        // Read under the key "email". An empty string is passed when nothing is stored.
        String userEmailAddress = preferences.getString("email", "");
        billPayViewModel.getBillPayData(userEmailAddress, forceRefresh)
                .observe(this, new LoadableResourceObserver<>(onSuccess, onError, onLoading));
    }

    private void refresh() {
        // The null check covers a call made before the fragment reference has been set.
        if (null != billPayDashboardFragment) {
            billPayDashboardFragment.clear();
        }
        getBillPayData();
    }

    @Override
    protected Fragment onCreatePane() {
        // Read from the launching intent, not from getIntent after onNewIntent, which never calls
        // setIntent.
        accessedFromHome = getIntent().getBooleanExtra("accessedFromHome", false);
        // Create a new instance of the fragment
        billPayDashboardFragment = new BillPayDashboardFragment();
        //send accessedFromHome as an argument to the fragment
        Bundle bundle = new Bundle();
        bundle.putBoolean("accessedFromHome", accessedFromHome);
        billPayDashboardFragment.setArguments(bundle);
        //hide the fragment's menu
        billPayDashboardFragment.setMenuVisibility(false);

        return billPayDashboardFragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // accounts is already an ArrayList and is saved as is, including null.
        outState.putParcelableArrayList(ACCOUNTS_RECEIVABLE_ACCOUNTS, accounts);
        // The lists are copied into ArrayLists. A null list passes through and is saved as null.
        outState.putParcelableArrayList(MISCELLANEOUS_RECEIVABLE_CUSTOMERS, customers == null ? null : new ArrayList<Customer>(customers));
        outState.putParcelableArrayList(PAYMENT_EXTENSIONS, paymentExtensions == null ? null : new ArrayList<PaymentExtension>(paymentExtensions));
        outState.putBoolean(FORCE_REFRESH, forceRefresh);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate on every creation, including recreation. A restored activity
        // therefore reloads too, using its restored forceRefresh.
        refresh();
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and hides the loading dialog before this screen finishes.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        hideProgressDialog(LOADING_DIALOG_TAG);
        finish();
        super.onBackPressed();
    }

    @Override
    public void messageDialogDismissed(final String tag) {
    }

    @Override
    public void payTotalBalanceButtonClicked(List<Account> accounts, List<Customer> customers) {
        ArrayList<Account> activeAccounts = UtilAccount.getActiveAccountsWithBalance(accounts, customers);
        ArrayList<Customer> activeCustomers = UtilAccount.getActiveCustomersWithBalance(customers);
        Intent i = new Intent(this, PaymentDetailsActivity.class);
        i.putExtra("coop.nisc.android.core.AccountList", activeAccounts);
        ArrayList<Customer> customersWithActiveInvoices = UtilCustomer.getCustomersWithActiveInvoices(activeCustomers);
        i.putExtra("coop.nisc.android.core.miscellaneousReceivableCustomerList", customersWithActiveInvoices);
        i.putExtra("coop.nisc.android.core.PaymentAmount", UtilAccount.calculateTotalAmountDue(accounts, customers).toString());
        // With request code 126, onActivityResult finishes this screen whatever the result. With
        // 100, it stays.
        if (accessedFromHome) {
            startActivityForResult(i, 126);
        } else {
            startActivityForResult(i, 100);
        }
    }

    @Override
    public void invoiceClicked(Customer invoice) {
        Intent payInvoiceIntent = new Intent(this, PaymentDetailsActivity.class);

        // The single invoice is wrapped in an ArrayList so it fits the same list extra. No account
        // list or amount extra is added.
        payInvoiceIntent.putExtra("coop.nisc.android.core.miscellaneousReceivableCustomerList", new ArrayList(Collections.singletonList(invoice)));
        startActivityForResult(payInvoiceIntent, 100);
    }

    @Override
    public void prepaidHistoryButtonClicked() {
        Intent intent;
        List<Account> accounts = UtilAccount.getPrepaidAccounts(this.accounts);
        // Exactly one prepaid account opens its history directly. A null list, an empty list or
        // several accounts go to the selection screen.
        if (accounts != null && accounts.size() == 1) {
            intent = new Intent(this, PrepaidHistoryActivity.class);
            intent.putExtra("coop.nisc.android.core.Account", accounts.get(0));
        } else {
            intent = new Intent(this, SelectAccountForPrepaidHistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putParcelableArrayListExtra("coop.nisc.android.core.AccountList", UtilCollection.toArrayList(accounts));
        }
        startActivity(intent);
    }

    private static boolean onlyOneMiscellaneousReceivableAccount(List<Customer> customers) {
        int count = 0;
        if (!UtilCollection.isNullOrEmpty(customers)) {
            for (Customer customer : customers) {
                count += null == customer.getAccountIds() ? 0 : customer.getAccountIds().size();
            }
        }
        return count == 1;
    }

    private static String firstAccount(List<Customer> customers) {
        for (Customer customer : customers) {
            if (!UtilCollection.isNullOrEmpty(customer.getAccountIds())) {
                return customer.getAccountIds().get(0);
            }
        }
        return "";
    }

    @Override
    public void prepaidAccountsClicked(ArrayList<Account> prepaidAccounts) {
        Intent intent = new Intent(this, PrepayBalancesActivity.class);
        intent.putExtra("coop.nisc.android.core.AccountList", prepaidAccounts);
        startActivityForResult(intent, 100);
    }

    @Override
    public void refreshPage() {
        // Forces the next load even after an earlier success cleared the flag.
        forceRefresh = true;
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //finish when the payment details were opened from the home screen
        if (requestCode == 126) {
            finish();
        }else if (requestCode == 121 && resultCode == RESULT_OK) {
            refresh();
        }
    }

    void handleNoAccounts() {
        // The final true argument is also passed to the error dialogs in getBillPayData.
        showMessageDialog(
                getString(R.string.generic_dialog_title_error),
                getString(R.string.bill_pay_dialog_no_accounts),
                true,
                NO_ACCOUNTS_DIALOG_TAG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //set shouldRefreshConfig to true to tell the app that the config needs to be refreshed
        int paymentResponse = intent.getIntExtra("coop.nisc.android.core.PaymentResponse", -1);
        // Both extras default to -1, so the branch below runs only when the intent carries payment
        // PAYMENT_SUCCESS and request code 100. setIntent is not called, so getIntent() still returns
        // the launching intent.
        int requestCode = intent.getIntExtra("coop.nisc.android.core.requestCode", -1);
        if (paymentResponse == ResultCode.PAYMENT_SUCCESS && requestCode == 100) {
            NiscMobileApplication.shouldRefreshConfig = true;
            //remove blockedNotifications value from shared preferences so it can be retrieved from the next accounts retrieval
            SharedPreferences preferences = getInjector().getInstance(SharedPreferences.class);
            // apply writes asynchronously. The key is removed before refreshPage starts the forced
            // reload.
            preferences.edit().remove("blockedNotifications").apply();
            refreshPage();
        }
    }

}
