package coop.nisc.android.core.ui.activity;

import com.squareup.otto.Bus;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutomaticCoopSearchActivity$$MemberInjector implements MemberInjector<AutomaticCoopSearchActivity> {
  private final MemberInjector<BaseActivity> superMemberInjector = new BaseActivity$$MemberInjector();

  @Override public void inject(AutomaticCoopSearchActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.bus = scope.getInstance(Bus.class);
  }
}
