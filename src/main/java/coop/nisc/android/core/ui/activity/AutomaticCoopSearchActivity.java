/*
 * Hosts the automatic coop search fragment for a user who is not logged in, and routes that
 * fragment's buttons and coop picks to other activities. Any child activity that returns RESULT_OK
 * makes this activity finish with RESULT_OK as well, so a completed selection unwinds the chain.
 * The bus subscription is live only between onResume and onPause. While it is live, a location
 * prompt event shows a confirmation dialog, and a Yes answer opens the location settings.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import coop.nisc.android.core.R;
import coop.nisc.android.core.event.location.PromptEnableLocationEvent;

import coop.nisc.android.core.listener.CoopDetailSelectedListener;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment;
import coop.nisc.android.core.ui.fragment.AutomaticCoopSearchFragment;
import coop.nisc.android.core.util.UtilLocation;
import coop.nisc.android.core.util.UtilPermission;

import javax.inject.Inject;

public class AutomaticCoopSearchActivity extends BaseSinglePaneActivity implements AutomaticCoopSearchFragment.ButtonListener, CoopDetailSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener {
    @Inject
    Bus bus;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Called before super.onCreate so the flag is already set when the base class's creation
        // runs.
        setLoggedIn(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment onCreatePane() {
        return new AutomaticCoopSearchFragment();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The switch is on resultCode, not requestCode. An OK from any child (service-provider
        // confirmation, unsupported coop, or the relaunched search) finishes this screen.
        switch (resultCode) {
            case RESULT_OK:
                Logger.d(AutomaticCoopSearchActivity.class, "Coop selected. Finishing.");
                setResult(RESULT_OK);
                finish();
                break;

            case RESULT_CANCELED:
                setResult(RESULT_CANCELED);
                // Fall through to the default case.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means onPromptEnableLocation is only
        // delivered while the activity is in the foreground.
        bus.register(this);
    }

    @Override
    protected void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onPromptEnableLocation(PromptEnableLocationEvent event) {
        // The dialog is posted through the activity's pause handler instead of being shown
        // directly from the bus callback.
        getContextPauseHandler().sendRunnable(new Runnable() {
            @Override
            public void run() {
                ConfirmationDialogFragment.newInstance(getString(R.string.act_location_title_enable),
                        getString(R.string.act_location_msg_enable)).show(getSupportFragmentManager(), "enableLocationDialog");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing happens unless fine location was granted, and then only request code 115 is
        // acted on.
        if (UtilPermission.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", permissions, grantResults)) {
            switch (requestCode) {
                case 115:
                    //if the permission was granted then restart the search
                    Intent intent = new Intent(this, AutomaticCoopSearchActivity.class);
                    // Starts a fresh search for result 102. If that search ends with RESULT_OK,
                    // onActivityResult finishes this instance too.
                    startActivityForResult(intent, 102);
                    break;
            }
        }
    }

    @Override
    public void utilityNotFoundButtonPressed() {
        Intent intent = new Intent(this, UnsupportedCoopActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 102);
    }

    @Override
    public void searchByNameInsteadPressed() {
        Intent intent = new Intent(this, ManualCoopSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Finishing here means Back from the manual search does not return to this screen.
        finish();
    }

    @Override
    public void coopDetailSelected(CoopDetail coopDetail) {
        Intent intent = new Intent(this, ConfirmServiceProviderActivity.class);
        // The chosen coop goes under this extra key. A RESULT_OK from the confirmation screen
        // finishes this activity.
        intent.putExtra("coop.nisc.android.core.CoopDetail", coopDetail);
        startActivityForResult(intent, 102);
    }

    @Override
    public void confirmDialogYesClicked(String tag) {
        UtilLocation.promptLocationSetting(this);
    }

    /**
     * Dismissing or declining the location dialog leaves settings untouched and the search screen
     * as it is.
     */
    @Override
    public void confirmDialogCanceled(String tag) {
    }

    @Override
    public void confirmDialogNoClicked(String tag) {
    }
}
