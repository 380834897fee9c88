package coop.nisc.android.core.ui.activity;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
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
        runWithLoading(provider::generateTotpKey,
                key -> ((AddTwoFactorAuthFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag())).setOneTimePassKey(key),
                this::showError);
    }

    /**
     * A null verification code saves an email or text contact; otherwise the one-time password
     * key is saved once the code checks out.
     */
    private void save(final String verificationCode, final TwoFactorContact twoFactorContact) {
        final TwoFactorProvider provider = getInjector().getInstance(TwoFactorProvider.class);
        runWithLoading(() -> verificationCode == null
                ? provider.saveContact(twoFactorContact)
                : provider.saveAndVerifyTotp(verificationCode, twoFactorContact), saved -> {
            if (saved) {
                Toast.makeText(this, R.string.act_toast_two_factor_saved, Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            } else {
                showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_two_factor_failed), false, "errorDialog");
            }
        }, this::showError);
    }

    private void showError(Exception e) {
        if (!maybeHandleException(e)) {
            showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_two_factor_failed), false, "errorDialog");
        }
    }
}
