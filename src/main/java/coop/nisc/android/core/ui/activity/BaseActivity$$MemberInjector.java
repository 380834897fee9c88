package coop.nisc.android.core.ui.activity;

import coop.nisc.android.core.pojo.utility.ConfigurationManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BaseActivity$$MemberInjector implements MemberInjector<BaseActivity> {
  @Override public void inject(BaseActivity target, Scope scope) {
    target.configurationManager = scope.getInstance(ConfigurationManager.class);
  }
}
