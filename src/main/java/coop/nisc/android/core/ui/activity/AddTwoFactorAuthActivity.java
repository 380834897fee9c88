package coop.nisc.android.core.ui.activity;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.concurrent.NiscAsyncTask;
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact;
import coop.nisc.android.core.server.provider.TwoFactorProvider;
import coop.nisc.android.core.ui.fragment.AddTwoFactorAuthFragment;

/**
 * Hosts AddTwoFactorAuthFragment and saves the contact it builds through the server; a saved
 * contact closes the screen with RESULT_OK.
 */
public class AddTwoFactorAuthActivity extends BaseSinglePaneActivity implements AddTwoFactorAuthFragment.AddTwoFactorListener {

    public AddTwoFactorAuthActivity() {
        super(R.string.act_title_two_factor);
    }

    @Override
    protected Fragment onCreatePane() {
        return new AddTwoFactorAuthFragment();
    }

    @Override
    public void saveContact(final TwoFactorContact twoFactorContact) {
        save(null, twoFactorContact);
    }

    @Override
    public void saveAndVerifyTOTP(final String verificationCode, final TwoFactorContact twoFactorContact) {
        save(verificationCode, twoFactorContact);
    }

    @Override
    public void generateTotp() {
        final TwoFactorProvider provider = getInjector().getInstance(TwoFactorProvider.class);
        new NiscAsyncTask<Void, Void, String>(this, true) {
            @Override
            protected String doCheckedInBackgroundThread(Context context, Void... params) throws Exception {
                return provider.generateTotpKey();
            }

            @Override
            protected void doAfterOnUiThread(Context context, String key) {
                ((AddTwoFactorAuthFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag())).setOneTimePassKey(key);
            }

            @Override
            protected void handleError(Context context, Exception e) {
                showError(e);
            }
        }.execute((Void) null);
    }

    /**
     * A null verification code saves an email or text contact; otherwise the one-time password
     * key is saved once the code checks out.
     */
    private void save(final String verificationCode, final TwoFactorContact twoFactorContact) {
        final TwoFactorProvider provider = getInjector().getInstance(TwoFactorProvider.class);
        new NiscAsyncTask<Void, Void, Boolean>(this, true) {
            @Override
            protected void doBeforeOnUiThread(Context context) {
                showLoading();
            }

            @Override
            protected Boolean doCheckedInBackgroundThread(Context context, Void... params) throws Exception {
                return verificationCode == null
                        ? provider.saveContact(twoFactorContact)
                        : provider.saveAndVerifyTotp(verificationCode, twoFactorContact);
            }

            @Override
            protected void doAfterOnUiThread(Context context, Boolean saved) {
                removeLoading();
                if (saved) {
                    Toast.makeText(AddTwoFactorAuthActivity.this, R.string.act_toast_two_factor_saved, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_two_factor_failed), false, "errorDialog");
                }
            }

            @Override
            protected void handleError(Context context, Exception e) {
                removeLoading();
                showError(e);
            }
        }.execute((Void) null);
    }

    private void showError(Exception e) {
        if (!maybeHandleException(e)) {
            showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_two_factor_failed), false, "errorDialog");
        }
    }
}
