/*
 * Sets BaseFragment's configuration manager and account repository from the given Toothpick scope
 * on each inject call, assigning both fields in place.
 */
package coop.nisc.android.core.ui.fragment;

import coop.nisc.android.core.database.repository.AccountRepository;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Fills BaseFragment's @Inject fields; subclass injectors call this first.
 */
public final class BaseFragment$$MemberInjector implements MemberInjector<BaseFragment> {
    @Override
    public void inject(BaseFragment target, Scope scope) {
        target.configurationManager = scope.getInstance(ConfigurationManager.class);
        target.accountRepository = scope.getInstance(AccountRepository.class);
    }
}
