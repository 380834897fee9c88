/*
 * Lets a signed-out user search for a service provider by hand, then either confirm a found
 * provider or report one that is missing. Both follow-up screens start under request 102, and
 * their result decides whether this screen closes: RESULT_OK finishes it and passes RESULT_OK back
 * to whatever launched it.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.listener.CoopDetailSelectedListener;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.ui.fragment.ManualServiceProviderSearchFragment;

public class ManualCoopSearchActivity extends BaseSinglePaneActivity
        implements ManualServiceProviderSearchFragment.ButtonListener, CoopDetailSelectedListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Marked as not logged in before super.onCreate runs, so the flag is already set while the
        // base class sets itself up.
        setLoggedIn(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment onCreatePane() {
        return new ManualServiceProviderSearchFragment();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Switches on the result code alone, so both follow-up screens are treated alike; a cancel
        // records RESULT_CANCELED and keeps the search open.
        switch (resultCode) {
        case Activity.RESULT_OK:
            // coop was selected
            Logger.d(ManualCoopSearchActivity.class, "Coop selected. Finishing.");
            setResult(Activity.RESULT_OK);
            finish();
            break;
        case Activity.RESULT_CANCELED:
            setResult(Activity.RESULT_CANCELED);
            super.onActivityResult(requestCode, resultCode, data);
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    public void utilityNotFoundButtonPressed() {
        Intent unsupportedCoopIntent = new Intent(this, UnsupportedCoopActivity.class);
        // REORDER_TO_FRONT brings an existing unsupported-provider screen forward instead of
        // starting a second copy.
        unsupportedCoopIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(unsupportedCoopIntent, 102);
    }

    @Override
    public void coopDetailSelected(CoopDetail coopDetail) {
        Intent confirmServiceProviderIntent = new Intent(this, ConfirmServiceProviderActivity.class);
        confirmServiceProviderIntent.putExtra("coop.nisc.android.core.CoopDetail", coopDetail);
        startActivityForResult(confirmServiceProviderIntent, 102);
    }
}
