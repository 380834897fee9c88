/*
 * Titles the screen with the prepaid-history label and the account number from the "…Account"
 * extra, then lets showLoadedList fetch that account's history through BillingProvider.
 */
package coop.nisc.android.core.ui.activity;

import android.os.Bundle;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.server.provider.BillingProvider;
import coop.nisc.android.core.util.UtilAccount;

/**
 * The prepaid balance history of the account in extra "…Account", one line an entry.
 */
public class PrepaidHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Account account = getIntent().getParcelableExtra("coop.nisc.android.core.Account");
        setTitle(getString(R.string.act_title_prepaid_history) + " " + UtilAccount.buildAccountNumber(account));
        final BillingProvider billingProvider = getInjector().getInstance(BillingProvider.class);
        // The fetch is passed as a lambda, so getPrepaidHistory runs when showLoadedList invokes
        // it, not here.
        showLoadedList(() -> billingProvider.getPrepaidHistory(account));
    }
}
