package coop.nisc.android.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.concurrent.NiscAsyncTask;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.server.provider.BillingProvider;
import coop.nisc.android.core.util.UtilAccount;

import java.util.List;

/**
 * The prepaid balance history of the account in extra "…Account", one line an entry.
 */
public class PrepaidHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Account account = getIntent().getParcelableExtra("coop.nisc.android.core.Account");
        setTitle(getString(R.string.act_title_prepaid_history) + " " + UtilAccount.buildAccountNumber(account));
        final ListView list = new ListView(this);
        setContentView(list);
        final BillingProvider billingProvider = getInjector().getInstance(BillingProvider.class);
        new NiscAsyncTask<Void, Void, List<String>>(this, true) {
            @Override
            protected void doBeforeOnUiThread(Context context) {
                showLoading();
            }

            @Override
            protected List<String> doCheckedInBackgroundThread(Context context, Void... params) throws Exception {
                return billingProvider.getPrepaidHistory(account);
            }

            @Override
            protected void doAfterOnUiThread(Context context, List<String> history) {
                removeLoading();
                list.setAdapter(new ArrayAdapter<>(PrepaidHistoryActivity.this, android.R.layout.simple_list_item_1, history));
            }

            @Override
            protected void handleError(Context context, Exception e) {
                removeLoading();
                if (!maybeHandleException(e)) {
                    showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_load_failed), true, "errorDialog");
                }
            }
        }.execute((Void) null);
    }
}
