/*
 * Hosts the change-password fragment for a logged-in user and reacts to its start, success and
 * failure callbacks. Progress and success are shown as activity-managed dialogs built in
 * onCreateDialog under ids 42, 43 and 49. Failures are shown as a MessageDialogFragment whose text
 * depends on the result code. When the launching intent carried a previous login response, success
 * stores the returned UserDetails, and dialog 49 logs in with them. Otherwise dialog 43 calls
 * activityHelper.changePW. reasonShown is saved across recreation, so the explanatory reason
 * dialog appears at most once.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import coop.nisc.android.core.R;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.intent.ResultCode;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.userprofile.UserDetails;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.server.response.LoginResponse;
import coop.nisc.android.core.server.response.LoginResponseStatuses;
import coop.nisc.android.core.ui.fragment.ChangePasswordWhileLoggedInFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;

public class ChangePasswordWhileLoggedInActivity extends BaseSinglePaneActivity implements
        ChangePasswordWhileLoggedInFragment.ChangePasswordListener, MessageDialogFragment.MessageDialogListener {
    private static final String USER_DETAILS = "userDetails";
    private static final String REASON_DIALOG_TAG = "reasonDialog";
    private static final String REASON_SHOWN = "reasonShown";
    static final String TAG_ERROR_DIALOG = "errorDialog";

    private String title;
    private LoginResponse previousLoginResponse;
    /**
     * Set before the reason dialog is shown, so a dialog that is already showing is not shown
     * again after recreation.
     */
    private boolean reasonShown;
    private UserDetails userDetails;

    @Override
    protected void onStart() {
        // Cleared before super.onStart, so the flag is already false when the base class's start
        // logic runs.
        NiscMobileApplication.setShouldLogout(false);
        super.onStart();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check to see if we were passed a requested title
        title = getIntent().getStringExtra("coop.nisc.android.core.Title");
        setTitle(R.string.password_title_change_password);

        // When this extra is absent, success shows dialog 43 instead of 49 and the reason dialog
        // is never shown.
        previousLoginResponse = getIntent().getParcelableExtra("coop.nisc.android.core.loginResponse");
        // If this is the first time the activity has started or if restoring
        // the fragment from a frozen instance then we should show the dialog a
        // single time.
        reasonShown = savedInstanceState == null ? false : savedInstanceState.getBoolean(REASON_SHOWN);
        if (savedInstanceState != null) {
            // Managed dialogs are recreated after a configuration change, so dialog 49's button
            // needs userDetails restored here.
            userDetails = savedInstanceState.getParcelable(USER_DETAILS);
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        showReasonDialog();
    }

    @Override
    protected Fragment onCreatePane() {
        return new ChangePasswordWhileLoggedInFragment();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the state of the reason dialog
        outState.putBoolean(REASON_SHOWN, reasonShown);
        outState.putParcelable(USER_DETAILS, userDetails);
    }

    @Override
    public void onBackPressed() {
        // Any title other than the settings title, including a missing one, clears the cache
        // before finishing.
        if (getResources().getString(R.string.settings_title).equalsIgnoreCase(title)) {
            //if we're launched from the Settings page then just finish()
            finish();
        } else {
            activityHelper.clearCache(this);
            finish();
        }
    }

    @Override
    public void changePWStarted() {
        // Show a progress dialog while the change password request is in progress
        showDialog(42);
    }

    @Override
    public void changePWSuccessful(final UserDetails userDetails) {
        // removeDialog dismisses the progress dialog and drops the managed instance, so the next
        // showDialog(42) builds a new one.
        removeDialog(42);
        if (null != previousLoginResponse) {
            //Show a dialog that logs the user back in
            this.userDetails = userDetails;
            // userDetails is stored before showDialog, because dialog 49's button reads the field
            // when it is clicked.
            showDialog(49);
        } else {
            //Show the password changed dialog
            showDialog(43);
        }
    }

    @Override
    public void changePWFailed(final Exception exception) {
        // Dismiss the progress dialog
        removeDialog(42);

        String dialogErrorMessage = getString(R.string.login_dialog_msg_login_error);
        // If the exception is for a special result code then set the error message
        if (exception instanceof DataProviderException) {
            // Unlisted codes keep the generic login error. INVALID_ENCRYPTION logs out but still falls
            // through to show that generic error. CHANGE_PW_MESSAGE shows the exception's own message.
            switch (((DataProviderException) exception).getResultCode()) {
                case ResultCode.ERROR:
                    dialogErrorMessage = getString(R.string.password_dialog_msg_change_password_error);
                    break;

                case ResultCode.MISSING_FIELDS:
                    dialogErrorMessage = getString(R.string.password_dialog_msg_change_password_missing_fields);
                    break;

                case ResultCode.SAME_QUESTION:
                    dialogErrorMessage = getString(R.string.password_dialog_msg_change_password_same_question);
                    break;

                case ResultCode.INVALID:
                    dialogErrorMessage = getString(R.string.password_dialog_msg_change_password_invalid);
                    break;

                case ResultCode.VALIDATION_ERROR:
                    dialogErrorMessage = getString(R.string.password_dialog_msg_change_password_validation_error);
                    break;

                // A literal 404 is matched alongside the named result codes.
                case 404:
                    dialogErrorMessage = getString(R.string.password_dialog_msg_change_password_validation_error_two_factor);
                    break;

                case ResultCode.INVALID_ENCRYPTION:
                    // The logout happens immediately. The generic message is then still shown
                    // through the pause handler below.
                    activityHelper.logout(this, false);
                    break;

                case ResultCode.CHANGE_PW_MESSAGE:
                    dialogErrorMessage = exception.getMessage();
                    break;
            }
        }

        // A final copy is needed because the anonymous Runnable captures it.
        final String tempDialogErrorMessage = dialogErrorMessage;
        // Posted through the pause handler instead of committing the fragment transaction
        // directly.
        getContextPauseHandler().sendRunnable(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                DialogFragment errorDialogFragment = new MessageDialogFragment.Builder(
                        getString(R.string.generic_dialog_title_error),
                        tempDialogErrorMessage)
                        .build();

                errorDialogFragment.show(fragmentTransaction, TAG_ERROR_DIALOG);
            }
        });


    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        AlertDialog alertDialog = null;

        switch (id) {
            case 42:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.password_dialog_changing_password));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent e) {
                        // Key events are forwarded to the activity's onKeyDown. Returning false
                        // leaves the dialog to handle the key as well.
                        ChangePasswordWhileLoggedInActivity.this.onKeyDown(keyCode, e);

                        return false;
                    }
                });
                return progressDialog;

            case 43:
                // The dialog is not cancelable, so only the OK button dismisses it, and that
                // button runs activityHelper.changePW.
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.generic_dialog_title_success)
                        .setMessage(R.string.password_dialog_msg_password_changed)
                        .setCancelable(false)
                        .setPositiveButton(R.string.generic_btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activityHelper.changePW();
                            }
                        }).create();
                break;

            case 49:
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.generic_dialog_title_success)
                        .setMessage(R.string.password_dialog_msg_password_changed)
                        .setCancelable(false)
                        .setPositiveButton(R.string.generic_btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds a fresh LoginResponse with status "SUCCESS" and the
                                // UserDetails saved in changePWSuccessful.
                                activityHelper.login(new LoginResponse("SUCCESS", userDetails));
                            }
                        }).create();
                break;


            default:
                // Unknown ids are passed to the superclass, which builds the dialog for them.
                return super.onCreateDialog(id);
        }
        return alertDialog;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button follows the same settings-title check as the Back button.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void messageDialogDismissed(final String tag) {
        // Nothing to do here
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child that returns RESULT_OK finishes this activity with RESULT_OK. Other results
        // only reach super.
        switch (resultCode) {
            case RESULT_OK:
                Logger.d(ChangePasswordWhileLoggedInActivity.class, "Changed Password. Finishing.");
                setResult(RESULT_OK);
                finish();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showReasonDialog() {
        // Shown only when a previous login response exists, its status is one of
        // CHANGE_PASSWORD_RESPONSES, and the dialog has not been shown in this or a saved
        // instance.
        if (previousLoginResponse != null
                && LoginResponseStatuses.CHANGE_PASSWORD_RESPONSES.contains(previousLoginResponse.getStatus())
                && !reasonShown) {
            reasonShown = true;
            showMessageDialog(
                    getString(R.string.password_dialog_title_change_password),
                    getString(R.string.password_dialog_msg_change_password),
                    false, REASON_DIALOG_TAG);
        }
    }
}
