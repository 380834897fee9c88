/*
 * Fills in a TouReadingViewModel's two collaborators by asking the given Toothpick scope for a
 * TouReadingRetrievalModel and a DefaultDatabaseTouReadingProvider, and passing each to the
 * matching setter on the target.
 */
package coop.nisc.android.core.viewmodel;

import coop.nisc.android.core.model.TouReadingRetrievalModel;
import coop.nisc.android.core.server.provider.DefaultDatabaseTouReadingProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TouReadingViewModel$$MemberInjector implements MemberInjector<TouReadingViewModel> {

  @Override public void inject(TouReadingViewModel target, Scope scope) {
    target.setRetrievalModel(scope.getInstance(TouReadingRetrievalModel.class));
    target.setTouProvider(scope.getInstance(DefaultDatabaseTouReadingProvider.class));
  }
}
