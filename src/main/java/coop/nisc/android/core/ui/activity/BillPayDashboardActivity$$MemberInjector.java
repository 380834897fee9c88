package coop.nisc.android.core.ui.activity;

import android.content.SharedPreferences;

import coop.nisc.android.core.accounts.AccountRetrievalModelController;
import coop.nisc.android.core.model.modelcontroller.CustomerRetrievalModelController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BillPayDashboardActivity$$MemberInjector implements MemberInjector<BillPayDashboardActivity> {
  private final MemberInjector<BaseActivity> superMemberInjector = new BaseActivity$$MemberInjector();

  @Override public void inject(BillPayDashboardActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.controller = scope.getInstance(AccountRetrievalModelController.class);
    target.customerModelController = scope.getInstance(CustomerRetrievalModelController.class);
    target.preferences = scope.getInstance(SharedPreferences.class);
  }
}
