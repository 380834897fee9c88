/*
 * Toothpick member injector that fills UsageFetchService's five @Inject fields from the given
 * scope, each looked up by its class. It assigns the fields directly, so they must stay
 * non-private for this class to compile.
 */
package coop.nisc.android.core.server.service;

import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.UsageFetchManager;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class UsageFetchService$$MemberInjector implements MemberInjector<UsageFetchService> {

  @Override public void inject(UsageFetchService target, Scope scope) {
    target.usageFetchManager = scope.getInstance(UsageFetchManager.class);
    target.databaseReadingProvider = scope.getInstance(DatabaseIntervalReadingProvider.class);
    target.serverReadingProvider = scope.getInstance(ServerIntervalReadingProvider.class);
    target.configurationManager = scope.getInstance(ConfigurationManager.class);
    target.preferenceManager = scope.getInstance(PreferenceManager.class);
  }
}
