/*
 * Creates a new DefaultDatabaseTouReadingProvider for Toothpick from the
 * NiscMobileRoomDatabaseProvider in the supplied scope. The scope is used as given, and no scope
 * or singleton annotation is reported.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import toothpick.Factory
import toothpick.Scope

class `DefaultDatabaseTouReadingProvider$$Factory` : Factory<DefaultDatabaseTouReadingProvider> {

    override fun createInstance(scope: Scope): DefaultDatabaseTouReadingProvider {
        with(getTargetScope(scope)) {
            return DefaultDatabaseTouReadingProvider(
                getInstance(NiscMobileRoomDatabaseProvider::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
