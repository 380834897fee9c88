/*
 * Builds a new DefaultCacheWeatherProvider for Toothpick from the NiscMobileRoomDatabaseProvider
 * in the scope it is given. It reports neither a scope annotation nor a singleton-in-scope
 * annotation, so this factory keeps no instance.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import toothpick.Factory
import toothpick.Scope

class `DefaultCacheWeatherProvider$$Factory` : Factory<DefaultCacheWeatherProvider> {

    override fun createInstance(scope: Scope): DefaultCacheWeatherProvider {
        with(getTargetScope(scope)) {
            return DefaultCacheWeatherProvider(
                getInstance(NiscMobileRoomDatabaseProvider::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
