package coop.nisc.android.core.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.application.ActivityHelper;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.concurrent.NiscAsyncTask;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.intent.ResultCode;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.pojo.utility.CoopSettings;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * Base of every screen: member injection, the signed-in check, the coop configuration, the shared
 * message and loading dialogs, and a handler that holds fragment work while the screen is paused.
 */
public abstract class BaseActivity extends AppCompatActivity {
    static final String LOADING_DIALOG_TAG = "loadingDialog";

    @Inject
    ConfigurationManager configurationManager;

    protected ActivityHelper activityHelper;

    private boolean loggedIn = true;
    private String progressDialogMsg;
    private Fragment loadingDialog;
    private final ContextPauseHandler contextPauseHandler = new ContextPauseHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toothpick.inject(this, SmartHubToothpick.getScope());
        super.onCreate(savedInstanceState);
        activityHelper = new ActivityHelper(this);

        // A logged-in screen opened while nobody is signed in goes to the login screen instead.
        if (loggedIn && getInjector().getInstance(SharedPreferences.class).getString("email", "").isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (loggedIn && !isFinishing() && NiscMobileApplication.getShouldLogout()) {
            activityHelper.logout(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        contextPauseHandler.resume();
    }

    @Override
    protected void onPause() {
        contextPauseHandler.pause();
        super.onPause();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Injector getInjector() {
        return SmartHubToothpick.getInjector();
    }

    /**
     * Null when the configuration cannot be read.
     */
    public CoopConfiguration getCoopConfiguration() {
        try {
            return configurationManager.getCoopConfiguration();
        } catch (Exception e) {
            return null;
        }
    }

    public CoopSettings getCoopSettings() {
        CoopConfiguration configuration = getCoopConfiguration();
        return configuration == null ? null : configuration.getSettings();
    }

    public String getPageId() {
        return getClass().getSimpleName();
    }

    public ContextPauseHandler getContextPauseHandler() {
        return contextPauseHandler;
    }

    /**
     * Shows a MessageDialogFragment under the tag; its dismissal is reported to the screen's
     * MessageDialogListener, and the screen finishes then when finishActivityOnDismiss is true.
     */
    public void showMessageDialog(final String title, final String message, final boolean finishActivityOnDismiss, final String tag) {
        contextPauseHandler.sendRunnable(new Runnable() {
            @Override
            public void run() {
                new MessageDialogFragment.Builder(title, message)
                        .finishActivityOnDismiss(finishActivityOnDismiss)
                        .build()
                        .show(getSupportFragmentManager(), tag);
            }
        });
    }

    /**
     * A call refused for want of a session (403) or an invalid session (59) logs the user out;
     * true means the exception was handled.
     */
    public boolean maybeHandleException(Exception exception) {
        if (exception instanceof DataProviderException) {
            int resultCode = ((DataProviderException) exception).getResultCode();
            if (resultCode == 403 || resultCode == ResultCode.INVALID_ENCRYPTION) {
                activityHelper.logout(this, false);
                return true;
            }
        }
        return false;
    }

    public void setProgressDialogMsg(String progressDialogMsg) {
        this.progressDialogMsg = progressDialogMsg;
    }

    public void showLoading() {
        if (loadingDialog == null && getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG) == null) {
            String message = progressDialogMsg == null ? getString(R.string.generic_dialog_msg_loading) : progressDialogMsg;
            loadingDialog = ProgressDialogFragment.newInstance(message);
            getSupportFragmentManager().beginTransaction().add(loadingDialog, LOADING_DIALOG_TAG).commitAllowingStateLoss();
        }
    }

    public void removeLoading() {
        hideProgressDialog(LOADING_DIALOG_TAG);
    }

    /**
     * Removes the dialog fragment shown under the tag, also one whose add is still pending.
     */
    public void hideProgressDialog(String tag) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        if (LOADING_DIALOG_TAG.equals(tag) && loadingDialog != null) {
            dialog = loadingDialog;
            loadingDialog = null;
        }
        if (dialog != null) {
            getSupportFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * Runs work on the main thread while the screen is resumed and keeps it until the next resume
     * otherwise, so fragment transactions never run after the state is saved.
     */
    public static class ContextPauseHandler {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Runnable> queue = new ArrayList<>();
        private boolean paused = true;

        public void sendRunnable(final Runnable runnable) {
            if (paused) {
                queue.add(runnable);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (paused) {
                        queue.add(runnable);
                    } else {
                        runnable.run();
                    }
                }
            });
        }

        void pause() {
            paused = true;
        }

        void resume() {
            paused = false;
            List<Runnable> pending = new ArrayList<>(queue);
            queue.clear();
            for (Runnable runnable : pending) {
                runnable.run();
            }
        }
    }

    /**
     * Shows, as a plain list, the lines that load gives off the main thread; a failure shows the
     * load error dialog, which closes the screen.
     */
    protected void showLoadedList(final Callable<List<String>> load) {
        final ListView list = new ListView(this);
        setContentView(list);
        runWithLoading(load, lines -> list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines)), e -> {
            if (!maybeHandleException(e)) {
                showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.act_msg_load_failed), true, "errorDialog");
            }
        });
    }

    /** Runs work off the main thread with the loading dialog up; its result goes to onDone, a failure to onError. */
    protected <T> void runWithLoading(final Callable<T> work, final Consumer<T> onDone, final Consumer<Exception> onError) {
        new NiscAsyncTask<Void, Void, T>(this, true) {
            @Override
            protected void doBeforeOnUiThread(Context context) {
                showLoading();
            }

            @Override
            protected T doCheckedInBackgroundThread(Context context, Void... params) throws Exception {
                return work.call();
            }

            @Override
            protected void doAfterOnUiThread(Context context, T result) {
                removeLoading();
                onDone.accept(result);
            }

            @Override
            protected void handleError(Context context, Exception e) {
                removeLoading();
                onError.accept(e);
            }
        }.execute((Void) null);
    }
}
