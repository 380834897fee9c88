/*
 * Supplies Toothpick with a new DefaultDatabaseIntervalReadingProvider, built from the
 * NiscMobileRoomDatabaseProvider found in the given scope. getTargetScope returns that scope
 * unchanged, and both annotation checks answer false.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import toothpick.Factory
import toothpick.Scope

class `DefaultDatabaseIntervalReadingProvider$$Factory` : Factory<DefaultDatabaseIntervalReadingProvider> {

    override fun createInstance(scope: Scope): DefaultDatabaseIntervalReadingProvider {
        with(getTargetScope(scope)) {
            return DefaultDatabaseIntervalReadingProvider(
                getInstance(NiscMobileRoomDatabaseProvider::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
