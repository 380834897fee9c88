/*
 * Signs the member in. onCreate clears the logged-in flag, wires the buttons and, on a fresh start
 * with no stored "coopDetail" provider preference, opens the provider search for a result. If that
 * search returns and still no provider is stored, the screen closes. signIn checks both fields,
 * then runs the login and the configuration load under runWithLoading. On success it stores the
 * email in two preference stores and hands the response to activityHelper.login. On failure it
 * shows the server's message for a DataProviderException that has one, and a generic error
 * otherwise.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import coop.nisc.android.core.R;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.provider.LoginProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.server.response.LoginResponse;

/**
 * The launcher: email, password and sign in. Without a chosen provider it first runs the provider
 * search; "forgot" opens account recovery.
 */
public class LoginActivity extends BaseActivity {
    private static final int REQUEST_CHOOSE_PROVIDER = 101;

    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already false while the base setup runs.
        setLoggedIn(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);
        findViewById(R.id.login_sign_in).setOnClickListener(v -> signIn());
        findViewById(R.id.login_forgot).setOnClickListener(v -> startActivity(new Intent(this, AccountRecoveryActivity.class)));

        // The search only opens on a fresh start (null bundle), so a recreated screen does not
        // launch it a second time.
        if (savedInstanceState == null && !hasProvider()) {
            startActivityForResult(new Intent(this, AutomaticCoopSearchActivity.class), REQUEST_CHOOSE_PROVIDER);
        }
    }

    private boolean hasProvider() {
        return getInjector().getInstance(PreferenceManager.class).getProviderPreferences().getString("coopDetail", null) != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a provider there is nothing to sign in to.
        if (requestCode == REQUEST_CHOOSE_PROVIDER && !hasProvider()) {
            finish();
        }
    }

    private void signIn() {
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        final String emailAddress = email.getText().toString().trim();
        final String passwordText = password.getText().toString();
        if (emailAddress.isEmpty() || passwordText.isEmpty()) {
            (emailAddress.isEmpty() ? email : password).setError(getString(R.string.fragment_required));
            return;
        }
        final LoginProvider loginProvider = getInjector().getInstance(LoginProvider.class);
        runWithLoading(() -> {
            LoginResponse loginResponse = loginProvider.login(emailAddress, passwordText);
            // Loaded here, off the main thread, for the screens that read it as they open.
            configurationManager.getCoopConfiguration();
            return loginResponse;
        }, loginResponse -> {
            // The same email is saved under the key "email" in both the injected SharedPreferences
            // and the provider preferences.
            getInjector().getInstance(SharedPreferences.class).edit().putString("email", emailAddress).apply();
            getInjector().getInstance(PreferenceManager.class).getProviderPreferences().edit().putString("email", emailAddress).apply();
            activityHelper.login(loginResponse);
        }, e -> {
            String message = e instanceof DataProviderException && e.getMessage() != null
                    ? e.getMessage() : getString(R.string.login_dialog_msg_login_error);
            showMessageDialog(getString(R.string.generic_dialog_title_error), message, false, "errorDialog");
        });
    }
}
