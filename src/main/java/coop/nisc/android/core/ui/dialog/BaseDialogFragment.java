package coop.nisc.android.core.ui.dialog;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.ui.activity.BaseActivity;

import toothpick.Toothpick;

/**
 * Base of the app's dialog fragments, shown as dialogs or embedded as panes. It injects members
 * on attach and shows messages and loading through the host BaseActivity.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        Toothpick.inject(this, SmartHubToothpick.getScope());
        super.onAttach(context);
    }

    public String getPageId() {
        return getClass().getSimpleName();
    }

    public void trackEvent(String category, String action, long value) {
        Logger.d(getClass(), "event " + category + " " + action + " " + value + " on " + getPageId());
    }

    /**
     * finishActivityOnDismiss closes the host when the message is dismissed.
     */
    public void showMessageView(String title, String message, boolean finishActivityOnDismiss) {
        ((BaseActivity) requireActivity()).showMessageDialog(title, message, finishActivityOnDismiss, getClass().getSimpleName());
    }

    public void showDialogLoadingView() {
        ((BaseActivity) requireActivity()).showLoading();
    }

    public void removeDialogLoadingView() {
        ((BaseActivity) requireActivity()).removeLoading();
    }
}
