/*
 * Toothpick factory that builds a new PreferenceManager on each createInstance call, using the
 * Context the given scope supplies; it reports no scope or singleton annotation.
 */
package coop.nisc.android.core.preference;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class PreferenceManager$$Factory implements Factory<PreferenceManager> {
  @Override public PreferenceManager createInstance(Scope scope) {
    return new PreferenceManager(getTargetScope(scope).getInstance(Context.class));
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }
}
