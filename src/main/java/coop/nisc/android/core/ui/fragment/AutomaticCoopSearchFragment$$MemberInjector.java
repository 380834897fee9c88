/*
 * Fills an AutomaticCoopSearchFragment from a Toothpick scope: first its base class's fields, then
 * its event bus.
 */
package coop.nisc.android.core.ui.fragment;

import com.squareup.otto.Bus;

import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment$$MemberInjector;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * BaseDialogFragment's fields first, then the event bus.
 */
public final class AutomaticCoopSearchFragment$$MemberInjector implements MemberInjector<AutomaticCoopSearchFragment> {
    private final MemberInjector<BaseDialogFragment> superMemberInjector = new BaseDialogFragment$$MemberInjector();

    @Override
    public void inject(AutomaticCoopSearchFragment target, Scope scope) {
        // Base fields come first, so the chain follows the class hierarchy; the bus comes from the
        // same scope.
        superMemberInjector.inject(target, scope);
        target.bus = scope.getInstance(Bus.class);
    }
}
