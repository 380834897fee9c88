package coop.nisc.android.core.ui.fragment;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import coop.nisc.android.core.R;
import coop.nisc.android.core.database.repository.AccountRepository;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.ui.activity.BaseActivity;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import toothpick.Toothpick;

/**
 * Base of the app's panes: member injection on attach, analytics through the log, the coop
 * detail and configuration of the chosen provider, and the host's loading view.
 */
public class BaseFragment extends Fragment {

    @Inject
    protected ConfigurationManager configurationManager;

    @Inject
    protected AccountRepository accountRepository;

    /** Work started by the pane; cleared when the pane stops. */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Toothpick.inject(this, SmartHubToothpick.getScope());
    }

    @Override
    public void onStart() {
        super.onStart();
        onCreateDisposables();
    }

    @Override
    public void onStop() {
        disposables.clear();
        removeLoadingView();
        super.onStop();
    }

    /** Starts the pane's work; runs on every start, after the view and saved state are restored. */
    protected void onCreateDisposables() {
    }

    /** Analytics page id; null when the pane has none. */
    public String getPageId() {
        return null;
    }

    protected void trackEvent(String action, @Nullable String label, long value) {
        Logger.d(getClass(), "event page=" + getPageId() + " action=" + action + " label=" + label + " value=" + value);
    }

    public CoopDetail getCoopDetail() {
        return configurationManager.getCoopDetail();
    }

    public CoopConfiguration getCoopConfiguration() {
        try {
            return configurationManager.getCoopConfiguration();
        } catch (Exception e) {
            Logger.e(getClass(), e.getMessage(), e);
            return null;
        }
    }

    public void showLoadingView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void removeLoadingView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeLoading();
        }
    }

    /**
     * Runs work off the main thread with the loading view up, then hands the result to onSuccess.
     * A failure shows its message in an error dialog.
     */
    protected <T> void load(Callable<T> work, Consumer<T> onSuccess) {
        load(work, onSuccess, error -> showError(error.getMessage() == null
                ? getString(R.string.fragment_error_generic) : error.getMessage()));
    }

    /** As load(work, onSuccess), with the failure handed to onError instead. */
    protected <T> void load(Callable<T> work, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        showLoadingView();
        disposables.add(Single.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    removeLoadingView();
                    onSuccess.accept(result);
                }, error -> {
                    removeLoadingView();
                    Logger.e(getClass(), error.getMessage(), error);
                    onError.accept(error);
                }));
    }

    /** Shows an error dialog tagged "errorDialog"; the host hears of its dismissal. */
    protected void showError(String message) {
        new MessageDialogFragment.Builder(getString(R.string.generic_dialog_title_error), message)
                .build().show(getParentFragmentManager(), "errorDialog");
    }
}
