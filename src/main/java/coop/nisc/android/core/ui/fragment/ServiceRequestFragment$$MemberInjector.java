/*
 * Fills a ServiceRequestFragment's injected fields from a Toothpick scope, passing the same target
 * and scope to BaseFragment's injector for the inherited fields.
 */
package coop.nisc.android.core.ui.fragment;

import coop.nisc.android.core.preference.PreferenceManager;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * BaseFragment's fields first, then preferenceManager.
 */
public final class ServiceRequestFragment$$MemberInjector implements MemberInjector<ServiceRequestFragment> {
    /**
     * One parent injector per instance, reused on every inject call.
     */
    private final MemberInjector<BaseFragment> superMemberInjector = new BaseFragment$$MemberInjector();

    @Override
    public void inject(ServiceRequestFragment target, Scope scope) {
        superMemberInjector.inject(target, scope);
        target.preferenceManager = scope.getInstance(PreferenceManager.class);
    }
}
