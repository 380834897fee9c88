/*
 * Hosts a two-step meter-reading flow in one container: a meter selection list first, then a
 * reading entry screen for the chosen meter. On first launch the account and meter summary lists
 * come from the launching Intent and seed the selection fragment. After recreation they come back
 * from the saved state, and the fragment manager restores the fragments itself. When a meter is
 * picked, the entry fragment replaces the selection fragment. The activity keeps a reference to it
 * so that confirmation dialog answers, which arrive at the activity, can be passed on to it.
 */
package coop.nisc.android.core.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment;
import coop.nisc.android.core.ui.fragment.EnterMeterReadingFragment;
import coop.nisc.android.core.ui.fragment.MeterSelectionFragment;
import coop.nisc.android.core.util.FragmentTags;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public final class EnterMeterReadingActivity extends BaseActivity implements MeterSelectionFragment.MeterSelectionListener,
                                                                             ConfirmationDialogFragment.ConfirmationDialogListener {

    /**
     * Bundle keys for the saved instance state; the Intent extras read on first launch use their
     * own separate keys.
     */
    private static final String SELECTED_SUMMARY = "selectedSummary";
    private static final String SELECTED_ACCOUNT = "selectedAccount";
    private static final String COOP_CONFIGURATION = "coopConfiguration";

    private static final String SUMMARY_LIST = "summaryList";
    private static final String ACCOUNT_LIST = "accountList";

    /**
     * Last choice reported by the selection fragment; the listener allows either value to be null.
     */
    private ConsumerReadMeterSummary selectedSummary;
    private Account selectedAccount;
    private List<ConsumerReadMeterSummary> summaries;
    private List<Account> accounts;
    private CoopConfiguration configuration;

    /**
     * Used only to forward dialog callbacks; it is set when a meter is chosen and looked up again
     * by tag in onPostCreate, so it stays null until an entry fragment exists.
     */
    private EnterMeterReadingFragment enterMeterReadingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enter_meter_readings);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Only a fresh start adds the selection fragment; on recreation the fragment manager has
        // already put back whichever fragment was showing, and adding again would stack a
        // duplicate.
        if (savedInstanceState == null) {
            accounts = getIntent().getParcelableArrayListExtra("coop.nisc.android.core.AccountList");
            summaries = getIntent().getParcelableArrayListExtra("ConsumerReadMeterData");

            Fragment meterSelectionFragment = fragmentManager.findFragmentByTag(MeterSelectionFragment.TAG);
            if (meterSelectionFragment == null) {
                meterSelectionFragment = MeterSelectionFragment.createInstance(accounts, summaries);
            }
            fragmentManager.beginTransaction().add(R.id.root_container, meterSelectionFragment, MeterSelectionFragment.TAG).commit();
        } else {
            accounts = savedInstanceState.getParcelableArrayList(ACCOUNT_LIST);
            summaries = savedInstanceState.getParcelableArrayList(SUMMARY_LIST);
            configuration = savedInstanceState.getParcelable(COOP_CONFIGURATION);
        }

        // Covers both a fresh start and a saved state that held no configuration, falling back to
        // the base activity's lookup.
        if (configuration == null) {
            configuration = getCoopConfiguration();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SELECTED_ACCOUNT, selectedAccount);
        outState.putParcelable(SELECTED_SUMMARY, selectedSummary);
        outState.putParcelable(COOP_CONFIGURATION, configuration);

        // Copied into ArrayList because the Bundle method takes that type while the fields are
        // declared as List.
        outState.putParcelableArrayList(ACCOUNT_LIST, new ArrayList<>(accounts));
        outState.putParcelableArrayList(SUMMARY_LIST, new ArrayList<>(summaries));
    }

    @Override
    public void meterSummarySelected(@Nullable ConsumerReadMeterSummary summary, @Nullable Account account) {
        selectedSummary = summary;
        selectedAccount = account;

        // Future-dated submission is allowed only when a configuration exists and its settings
        // permit it; a null configuration gives false.
        boolean allowSubmittingInTheFuture = configuration != null && configuration.getSettings().isEnterMeterReadingsUpdatePresentAllowed();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An entry fragment already registered under the tag is reused rather than rebuilt, so it
        // keeps the account, summary and flag it was first created with.
        Fragment enterMeterReadingFragment = fragmentManager.findFragmentByTag(FragmentTags.Companion.getENTER_METER_READING());
        if (enterMeterReadingFragment == null) {
            enterMeterReadingFragment = EnterMeterReadingFragment.createInstance(selectedAccount, selectedSummary, allowSubmittingInTheFuture);
        }

        replaceDetailFragment(fragmentManager, enterMeterReadingFragment, FragmentTags.Companion.getENTER_METER_READING());
        // The cast holds because only EnterMeterReadingFragment instances are created or looked up
        // under this tag here.
        this.enterMeterReadingFragment = (EnterMeterReadingFragment) enterMeterReadingFragment;
    }

    private static void replaceDetailFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        fragmentManager
                .beginTransaction()
                .replace(R.id.root_container, fragment, tag)
                .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(getString(R.string.bill_pay_title_meter_reading_select_a_meter));
        // Runs after the fragment manager has restored fragments, so after recreation the
        // reference points at the restored entry fragment instead of staying null.
        enterMeterReadingFragment = (EnterMeterReadingFragment) getSupportFragmentManager().findFragmentByTag(FragmentTags.Companion.getENTER_METER_READING());
    }

    @Override
    public void confirmDialogYesClicked(String tag) {
        // Dialog answers go to the entry fragment whatever the tag; with no entry fragment shown
        // they are ignored.
        if (enterMeterReadingFragment != null) {
            enterMeterReadingFragment.confirmDialogYesClicked();
        }
    }

    @Override
    public void confirmDialogNoClicked(String tag) {
        if (enterMeterReadingFragment != null) {
            enterMeterReadingFragment.confirmDialogNoClicked();
        }
    }

    @Override
    public void confirmDialogCanceled(String tag) {
        if (enterMeterReadingFragment != null) {
            enterMeterReadingFragment.confirmDialogCanceled();
        }
    }
}
