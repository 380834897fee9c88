package coop.nisc.android.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.concurrent.NiscAsyncTask;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.server.provider.DocumentProvider;

import java.util.List;

/**
 * Lists the documents of the account in extra "selectedAccount", or the company documents when it
 * is absent, under the title in extra "…Title".
 */
public class DocumentVaultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("coop.nisc.android.core.Title"));
        final Account account = getIntent().getParcelableExtra("selectedAccount");
        final ListView list = new ListView(this);
        setContentView(list);
        final DocumentProvider documentProvider = getInjector().getInstance(DocumentProvider.class);
        new NiscAsyncTask<Void, Void, List<String>>(this, true) {
            @Override
            protected void doBeforeOnUiThread(Context context) {
                showLoading();
            }

            @Override
            protected List<String> doCheckedInBackgroundThread(Context context, Void... params) throws Exception {
                return documentProvider.getDocuments(account);
            }

            @Override
            protected void doAfterOnUiThread(Context context, List<String> documents) {
                removeLoading();
                list.setAdapter(new ArrayAdapter<>(DocumentVaultActivity.this, android.R.layout.simple_list_item_1, documents));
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
