package coop.nisc.android.core.ui.activity;

import android.os.Bundle;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.server.provider.DocumentProvider;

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
        final DocumentProvider documentProvider = getInjector().getInstance(DocumentProvider.class);
        showLoadedList(() -> documentProvider.getDocuments(account));
    }
}
